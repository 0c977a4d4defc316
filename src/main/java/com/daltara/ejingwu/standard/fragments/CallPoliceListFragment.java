/*
 * Shows a pull-to-refresh, paged list of the user's own alerts, all requested with call type "2"
 * and newest update first, without a title bar or dividers. onViewCreated reads the fragment
 * arguments and adjusts the base layout around the super call. requestData resets to page 1 and
 * creates the Gson that parseList uses, and onLoadMore asks for the next page of ten. Tapping a
 * row opens the call-police detail screen from the host activity, passing the alert, its status
 * and its type.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.adapters.AlertAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallPoliceListFragment extends BaseSwipeRefreshFragment {

    /**
     * Same key string that the click handler uses for the alarm extra.
     */
    public static String ALARM_INFO_KEY = "alarm_info";
    private int callPoliceType ;
    private Gson gson;
    private List<AlarmInfo> alarmInfos;
    private int page;//列表第几页
    private String sortOrder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requires arguments to be set on the fragment; a missing call_police_type key gives -1.
        callPoliceType = getArguments().getInt("call_police_type", -1);
        // Set before calling super.onViewCreated so the flag is already in place while the base
        // class builds the view.
        dividerDisabled = true;
        super.onViewCreated(view, savedInstanceState);
        // titleLayout and rootView are touched only after the super call has run.
        titleLayout.setVisibility(View.GONE);
        rootView.setBackgroundColor(getResources().getColor(R.color.bg_background));
    }

    @Override
    protected void configureRecyclerView(final RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Drops a tap that comes too soon after the previous one, so a double tap opens
                // one detail screen.
                if (CommonUtils.isFastDoubleClick()){
                    return;
                }
                AlarmInfo alarmInfo = (AlarmInfo) baseQuickAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), CallPoliceDetailActivity.class);
                intent.putExtra("alarm_info",alarmInfo);
                // Unlike the alarm list, alarm_tab here is the item's own status rather than a tab
                // chosen by the fragment.
                intent.putExtra("alarm_tab",alarmInfo.getStatus());
                intent.putExtra("alarm_type",alarmInfo.getType());
                // Launched through the host activity with request code 0X1F, so the result arrives
                // in that activity's onActivityResult, not in this fragment's.
                getActivity().startActivityForResult(intent, 0X1F);
            }
        });
    }

    @Override
    protected void requestData() {
        page = 1;
        if (gson == null){
            gson = new Gson();
        }
        // Fixed sort order, kept in the field for onLoadMore to reuse.
        sortOrder = "update_time desc";
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        String callType = "2";
        RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().queryMyAlerts(tokenValue,page,10,callType,sortOrder), RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST,requestCallback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Counts up from the 1 set by the last refresh, with the same call type and page size.
        page++;
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        String callType = "2";
        RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().queryMyAlerts(tokenValue,page,10,callType,sortOrder), RequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST,requestCallback);
    }

    @Override
    protected List parseList(RequestType requestType, String content) {
        List data = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // An absent or empty "data" array and unparsable content all yield null; only a
            // non-empty array yields a list.
            if (jsonArray != null && jsonArray.length() > 0){
                // A new list per response, so each page's alerts are returned separately from
                // earlier pages.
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
        return new AlertAdapter(R.layout.item_local_alert,null);
    }

    @Override
    protected void configureAdapter(BaseQuickAdapter baseQuickAdapter) {
        super.configureAdapter(baseQuickAdapter);
        // Rows fade in, and isFirstOnly(false) replays the animation each time a row is shown
        // again, not only the first time.
        baseQuickAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        baseQuickAdapter.isFirstOnly(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
