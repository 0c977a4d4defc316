/*
 * Lists the items of one info type page by page and opens InformationDetailActivity for the tapped
 * item. The "info_type" extra is read once in initViews and is then used for the title, for each
 * request, and to decide whether to refresh on return. loadData and onLoadMore share the page
 * counter through requestPage, and parseResponse turns "data" into InformationBean rows.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.InformationAdapter;
import com.daltara.ejingwu.standard.base.BaseMenuSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 某一类（info_type）已发布的资讯，置顶的在前；政策学习（8）未学习的带红点，学习后回到列表时刷新
 */
public class InformationListActivity extends BaseMenuSwipeRefreshActivity {

    private int infoType;
    private int page;

    @Override
    protected void initViews() {
        // This is read before super.initViews(), so infoType is already set if that setup triggers
        // loadData, which sends it.
        infoType = getIntent().getIntExtra("info_type", 0);
        super.initViews();
        // infoType indexes info_type_names; a missing extra gives 0.
        titleLayout.setTitle(getResources().getStringArray(R.array.info_type_names)[infoType], TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns from a stopped state, such as the detail screen.
        // Only type 8 reloads here, so the unread dots reflect items the detail screen has just
        // marked as learned.
        if (infoType == 8) {
            refreshData();
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new InformationAdapter(R.layout.item_real_time_news, null);
    }

    @Override
    protected void loadData() {
        // Every reload restarts from the first page.
        page = 1;
        requestPage();
    }

    @Override
    protected void onLoadMore() {
        page++;
        requestPage();
    }

    private void requestPage() {
        RequestManager requestManager = RequestManager.getInstance();
        // The type is sent as a string; the null and the fixed 3 are passed through unchanged.
        requestManager.sendRequest(requestManager.getApiService().getJwContentList(UserInfoHelper.getInstance().getPrivateToken(),
                String.valueOf(infoType), null, page, getPageSize(), 3), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, dataCallback);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The double-click guard stops one tap from opening two detail screens.
        if (!CommonUtils.isFastDoubleClick()) {
            InformationBean item = (InformationBean) adapter.getItem(position);
            Intent intent = new Intent(this, InformationDetailActivity.class);
            intent.putExtra("data", item);
            // Passing the item's own type means a type 8 item triggers the learned mark in the
            // detail screen.
            intent.putExtra("info_type", item.getInfoType());
            startActivity(intent);
        }
    }

    @Override
    protected List parseResponse(RequestType type, JsonObject response) {
        // A JSON-null "data" gives null instead of an empty list.
        return response.get("data").isJsonNull() ? null : GsonUtils.jsonToList(response.getAsJsonArray("data"), InformationBean.class);
    }
}
