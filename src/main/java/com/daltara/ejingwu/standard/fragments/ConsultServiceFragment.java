/*
 * Shows a pull-to-refresh, paged list of consultation messages for one of four tabs, set through
 * setTabType before the first request. requestData resets to page 1, creates the Gson and captures
 * appType and the RequestManager; onLoadMore reuses them. Both build the request for the current
 * tab in pendingRequest and send it with the shared requestCallback. parseList turns the
 * response's "data" array into MessageInfo objects, and the adapter class is chosen by tab.
 * Tapping a row opens the consult detail from the host activity, passing the tab as view_status.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.ConsultDetailActivity;
import com.daltara.ejingwu.standard.adapters.ConsultServiceAdapter;
import com.daltara.ejingwu.standard.adapters.MyConsultServiceAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultServiceFragment extends BaseSwipeRefreshFragment {

    private Gson gson;
    private int page;
    /**
     * Items requested per page, for refresh and load more alike.
     */
    private int pageSize = 10;
    /**
     * Unset at -1; only the values 0 to 3 select a request in requestData and onLoadMore.
     */
    private int tabType = -1;
    private int appType;
    private RequestManager requestManager;
    /**
     * Holds the request just built, so one sendRequest call serves every tab.
     */
    private Observable<JsonObject> pendingRequest;

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Drops a tap that follows the previous one too quickly, so a double tap opens one
                // detail screen.
                if (CommonUtils.isFastDoubleClick()){
                    return;
                }

                // parseList fills the list with MessageInfo objects, so the cast matches the
                // parsed items.
                MessageInfo message = (MessageInfo) baseQuickAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("view_status",tabType);
                intent.putExtra("data",message);
                intent.setClass(getActivity(), ConsultDetailActivity.class);
                // Started through the host activity with request code 0X0B, so that activity's
                // onActivityResult receives the result, not this fragment's.
                getActivity().startActivityForResult(intent,0X0B);
            }
        });
    }

    @Override
    protected void requestData() {
        if (gson == null) {
            gson = new Gson();
        }
        page = 1;
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        // appType and requestManager are captured here and reused by onLoadMore, so a refresh must
        // run before any load more.
        appType = UserInfoHelper.getInstance().getAppType();
        requestManager = RequestManager.getInstance();
        // Tab 0 uses the unfiltered list and tab 1 filters by status 1; for any tabType outside 0
        // to 3 no branch runs and pendingRequest keeps its earlier value, null before the first
        // request.
        if (tabType == 0){
            pendingRequest = requestManager.getApiService().listMessages(tokenValue,1,page,pageSize,appType);
        } else if (tabType == 1){
            pendingRequest = requestManager.getApiService().listMessagesByStatus(tokenValue,1,page,pageSize,appType,1);
        } else if (tabType == 2){
            // 第 2、3 页是未读和已读：咨询详情以 view_status 2 打开时把咨询标为已读，
            // 咨询随之从第 2 页移到第 3 页，所以按阅读状态 isRead 过滤
            pendingRequest = requestManager.getApiService().listMessagesByReadState(tokenValue,1,page,pageSize,appType,0);
        } else if (tabType == 3){
            pendingRequest = requestManager.getApiService().listMessagesByReadState(tokenValue,1,page,pageSize,appType,1);
        }

        requestManager.sendRequest(pendingRequest,RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST,requestCallback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Counts up from the 1 set by the last refresh, for the same tab and page size.
        page++;
        // The token is read again for every page, while appType stays the one captured by the last
        // refresh.
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        if (tabType == 0){
            pendingRequest = requestManager.getApiService().listMessages(tokenValue,1,page,pageSize,appType);
        } else if (tabType == 1){
            pendingRequest = requestManager.getApiService().listMessagesByStatus(tokenValue,1,page,pageSize,appType,1);
        } else if (tabType == 2){
            pendingRequest = requestManager.getApiService().listMessagesByReadState(tokenValue,1,page,pageSize,appType,0);
        } else if (tabType == 3){
            pendingRequest = requestManager.getApiService().listMessagesByReadState(tokenValue,1,page,pageSize,appType,1);
        }
        requestManager.sendRequest(pendingRequest,RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST,requestCallback);
    }

    @Override
    protected List parseList(RequestType requestType, String content) {
        List<MessageInfo> messages = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // Null comes back for a missing or empty "data" array and for unparsable content; only
            // a non-empty array gives a list.
            if (jsonArray != null && jsonArray.length() > 0){
                messages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject object = jsonArray.optJSONObject(i);
                    MessageInfo message = gson.fromJson(object.toString(),MessageInfo.class);
                    messages.add(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Tab 0 gets its own row layout and adapter; tabs 1 to 3 share the other one, and both
        // adapters receive tabType.
        if (tabType == 0){
            return new MyConsultServiceAdapter(R.layout.item_my_consult_service,null,tabType);
        } else {
            return new ConsultServiceAdapter(R.layout.item_consult_service,null,tabType);
        }
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Same divider drawable as the alarm list.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.alarm_list_divider_line, false));
    }
}
