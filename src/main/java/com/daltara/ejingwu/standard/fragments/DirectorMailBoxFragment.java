/*
 * Shows a pull-to-refresh, paged list of director mailbox messages in one of two modes, set
 * through setMailBoxType. requestData resets to page 1 and creates the Gson used by parseList, and
 * onLoadMore moves to the next page. Both read the token and appType anew and request ten items,
 * passing 2 as the second argument where the consult list passes 1. parseList turns the "data"
 * array into MessageInfo objects, and tapping a row opens the mailbox detail screen with that
 * message.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.MailBoxDetailActivity;
import com.daltara.ejingwu.standard.adapters.MailBoxAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshFragment;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :局长信箱列表
 */

public class DirectorMailBoxFragment extends BaseSwipeRefreshFragment {
    private Gson gson;
    private List<MessageInfo> messages;
    private int page;
    /**
     * Defaults to 0; mode 0 requests the unfiltered list and any other value the list filtered by
     * status 1. It is read by both requests and by createAdapter, so set it before the first
     * refresh.
     */
    private int mailBoxType;
    public void setMailBoxType(int mailBoxType) {
        this.mailBoxType = mailBoxType;
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                MessageInfo message = (MessageInfo) baseQuickAdapter.getItem(position);
                Intent intent = new Intent(getActivity(),MailBoxDetailActivity.class);
                intent.putExtra("data",message);
                // Opened with startActivity, so no result comes back to this list.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void requestData() {
        // Created on the first refresh; parseList relies on it, so a refresh must run before any
        // response is parsed.
        if (gson == null) {
            gson = new Gson();
        }
        page = 1;
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        // appType is read again on every request here, for refresh and load more alike.
        int appType = UserInfoHelper.getInstance().getAppType();
        if (mailBoxType == 0){
            RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().listMessages(tokenValue,2,page,10,appType), RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, requestCallback);
        } else {
            RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().listMessagesByStatus(tokenValue,2,page,10,appType,1), RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, requestCallback);
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Counts up from the 1 set by the last refresh, in the same mode.
        page++;
        String tokenValue = UserInfoHelper.getInstance().getPrivateToken();
        int appType = UserInfoHelper.getInstance().getAppType();
        if (mailBoxType == 0){
            RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().listMessages(tokenValue,2,page,10,appType), RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, requestCallback);
        } else {
            RequestManager.getInstance().sendRequest(RequestManager.getInstance().getApiService().listMessagesByStatus(tokenValue,2,page,10,appType,1), RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, requestCallback);
        }
    }

    @Override
    protected List parseList(RequestType requestType, String content) {
        List data = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // A missing or empty "data" array yields null.
            if (jsonArray != null && jsonArray.length() > 0){
                messages = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    String itemStr = itemObject.toString();
                    MessageInfo message = gson.fromJson(itemStr,MessageInfo.class);
                    messages.add(message);
                }
                // Assigned only after the whole loop succeeds; since any Exception is caught, one
                // failing item makes the whole page come back as null rather than a partial list.
                data = messages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter receives mailBoxType along with the rows.
        return new MailBoxAdapter(R.layout.item_mail_box,null,mailBoxType);
    }
}
