/*
 * Shows a pull-to-refresh, paged list of alarms filtered by a tab type that callers set through
 * setTabType. requestData starts over at page 1, picks the sort order from the tab and creates the
 * Gson instance; onLoadMore bumps the page and reuses that sort order, so a refresh must come
 * first. Both send queryAlerts for ten items per page to the shared requestCallback, and parseList
 * turns each response's "data" array into AlarmInfo objects. Tapping a row opens the alarm detail
 * screen with the alarm and the tab.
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
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.adapters.AlarmListAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :告警管理Fragment
 */

public class AlarmInfoListFragment extends BaseSwipeRefreshFragment {

    /**
     * Set on each refresh and reused unchanged by onLoadMore, so every page of one list shares one
     * order.
     */
    private String sortOrder;
    /**
     * Created lazily in requestData; parseList uses it, so parsing relies on requestData having
     * run at least once.
     */
    private Gson gson;
    private List<AlarmInfo> alarmInfos;
    private int page;//列表第几页
    /**
     * Stays -1 until setTabType is called; it is sent as the filter in every queryAlerts call and
     * passed to the detail screen as alarm_tab.
     */
    private int tabType = -1;

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Ignores a tap that follows the previous one too quickly, so one double tap opens
                // only one detail screen.
                if (CommonUtils.isFastDoubleClick()){
                    return;
                }
                AlarmInfo alarmInfo = (AlarmInfo) baseQuickAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), AlarmDetailActivity.class);
                intent.putExtra("alarm_info",alarmInfo);
                intent.putExtra("alarm_tab",tabType);
                // Started from the fragment itself with request code 200, so the result is
                // delivered back through this fragment.
                startActivityForResult(intent,200);
            }
        });
    }

    @Override
    protected void requestData() {
        // Tab 0 sorts by create_time with no direction given; every other tab, including the unset
        // -1, sorts by update_time descending.
        if (tabType == 0){
            sortOrder = "create_time";
        } else {
            sortOrder = "update_time desc";
        }
        if (gson == null){
            gson = new Gson();
        }
        page = 1;
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().queryAlerts(tokenValue,tabType,page,10,sortOrder),RequestType.DATA_REQUEST_TYPE_ALARM_WAIT_HANDLE,requestCallback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Counts up from the 1 set by the last refresh, so the first load more asks for page 2
        // with the same sort order.
        page++;
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().queryAlerts(tokenValue,tabType,page,10,sortOrder),RequestType.DATA_REQUEST_TYPE_ALARM_WAIT_HANDLE,requestCallback);
    }

    @Override
    protected List parseList(RequestType requestType, String content) {
        List data = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // A missing "data" array or unparsable content yields null, while a present but empty
            // array yields an empty list.
            if (jsonArray != null){
                // A fresh list per response, so each page's items are returned on their own rather
                // than added to earlier pages.
                alarmInfos = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject json = jsonArray.optJSONObject(i);
                    AlarmInfo alarm = gson.fromJson(json.toString(),AlarmInfo.class);
                    alarmInfos.add(alarm);
                }
                data = alarmInfos;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no items; rows come only from parsed responses.
        return new AlarmListAdapter(R.layout.alarm_list_item,null);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.alarm_list_divider_line));
    }

    /**
     * Call before the first refresh, since requestData, onLoadMore and the click handler all read
     * this value.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
