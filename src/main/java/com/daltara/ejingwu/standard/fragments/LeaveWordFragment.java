/*
 * Shows a paged list of consultation messages, filtered by the consultType the host sets before
 * loading. requestData starts over at page 1 and stores the token and app type that onLoadMore
 * reuses for later pages. parseList turns each item of the response's "data" array into a
 * MessageInfo through Gson, and tapping a row opens that message's detail screen for a result. The
 * adapter is also given consultType.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.adapters.LeaveWordAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * leave word consult fragment
 */

public class LeaveWordFragment extends BaseSwipeRefreshFragment {

    private Gson gson;

    private int pageNum;
    /**
     * Stays -1 unless setConsultType runs first; requestData, onLoadMore and createAdapter read it
     * only when they run, so a later change does not affect an adapter that already exists.
     */
    private int consultType = -1;
    private int pageSize = 10;

    /**
     * Set by requestData and reused unchanged by onLoadMore, so requestData must run before the
     * first onLoadMore.
     */
    private String token;
    private int userType;

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    MessageInfo info = (MessageInfo) adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("data", info);
                    intent.setClass(getActivity(), LeaveWordDetailActivity.class);
                    // Opens the detail screen with request code 100, passing the tapped message as
                    // "data".
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    @Override
    protected void requestData() {
        if (gson == null) {
            gson = new Gson();
        }
        // A refresh always starts again from page 1.
        pageNum = 1;
        token = UserInfoHelper.getInstance().getPrivateToken();
        userType = UserInfoHelper.getInstance().getAppType();
        RequestManager requestManager = RequestManager.getInstance();
        // consultType 是留言列表页的回复状态（LeaveWordListActivity：2 未回复、1 已回复），
        // 民警按是否已回复处理留言，所以按 status 过滤；加载更多用同一过滤
        requestManager.sendRequest(requestManager.getApiService().listMessagesByStatus(token,
                3, pageNum, pageSize, userType, consultType),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, requestCallback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Moves to the next page; for example, after a refresh and two load-mores, page 3 is
        // requested with the same page size of 10.
        pageNum++;
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().listMessagesByStatus(token,
                3, pageNum, pageSize, userType, consultType),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, requestCallback);
    }

    @Override
    protected List parseList(RequestType type, String result) {
        List<MessageInfo> resultList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                // A new list is built for each response, and null is returned when "data" is
                // missing, empty or unparsable, so such a page adds no rows.
                resultList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = jsonArray.optJSONObject(i);
                    MessageInfo info = gson.fromJson(data.toString(), MessageInfo.class);
                    resultList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data and gets the consultType in effect when it is created.
        return new LeaveWordAdapter(R.layout.item_consult_service, null, consultType);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Draws a custom divider line between the vertical list's rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.alarm_list_divider_line, false));
    }

}
