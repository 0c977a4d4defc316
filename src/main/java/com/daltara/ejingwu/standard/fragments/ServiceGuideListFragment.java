/*
 * Pages through the guides of one category. The base refresh fragment calls requestData on refresh
 * and onLoadMore at the end of the list; both send the same request for the current page, and
 * parseList turns each reply into ServiceGuideListBean rows for the adapter. setSubjectId must be
 * called before the first request.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.adapters.ServiceGuideListAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * 办事指南的一个分类（服务主体）下已发布的指南，点开看详情
 */
public class ServiceGuideListFragment extends BaseSwipeRefreshFragment {

    /**
     * Stays null until setSubjectId is called, and the request passes it on as it is.
     */
    private String subjectId;
    /**
     * Page to request: set to 1 by a refresh and raised by one for each load-more.
     */
    private int page;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Double taps are ignored; the tapped row's id goes to the detail screen as the id
                // extra.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    intent.putExtra("id", ((ServiceGuideListBean) adapter.getItem(position)).getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void requestData() {
        // A refresh always starts again from page 1, e.g. after pages 1 to 3 have loaded, the next
        // refresh asks for page 1.
        page = 1;
        requestPage();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Raised before sending, so the first load-more after a refresh requests page 2.
        page++;
        requestPage();
    }

    private void requestPage() {
        RequestManager requestManager = RequestManager.getInstance();
        // The fixed 3 is sent with the page and the base class's page size, and the reply goes to
        // the shared requestCallback tagged as information data.
        requestManager.sendRequest(requestManager.getApiService().queryJwContentsBySubject(UserInfoHelper.getInstance().getPrivateToken(),
                subjectId, 3, page, getPageSize()), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, requestCallback);
    }

    @Override
    protected List parseList(RequestType requestType, String json) {
        JsonObject response = new JsonParser().parse(json).getAsJsonObject();
        // A JSON null in data gives null, not an empty list.
        return response.get("data").isJsonNull() ? null : GsonUtils.jsonToList(response.getAsJsonArray("data"), ServiceGuideListBean.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; the base class supplies the rows later.
        return new ServiceGuideListAdapter(R.layout.item_service_guide, null);
    }
}
