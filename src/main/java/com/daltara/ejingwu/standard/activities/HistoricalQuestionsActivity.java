/*
 * Shows the user's message-board entries one page at a time, with load-more enabled. loadData
 * resets the page to 1 and onLoadMore advances it; both go through requestPage. requestPage sends
 * listMessages with the private token, the fixed 3, the page, the page size and the user's app
 * type, and sends the reply to the inherited dataCallback. parseResponse then turns "data" into
 * MessageInfo rows for the HistoricalQuestionsAdapter.
 */
package com.daltara.ejingwu.standard.activities;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.HistoricalQuestionsAdapter;
import com.daltara.ejingwu.standard.base.BaseMenuSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 我的留言：本人留的言（留言列表不带过滤时即本人的），回复直接显示在每一行里
 */
public class HistoricalQuestionsActivity extends BaseMenuSwipeRefreshActivity {

    /**
     * The 1-based page that requestPage sends; loadData and onLoadMore share it.
     */
    private int page;

    @Override
    protected void initViews() {
        super.initViews();
        titleLayout.setTitle(getString(R.string.historical_questions), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new HistoricalQuestionsAdapter(R.layout.item_historical_question, null);
    }

    @Override
    protected void loadData() {
        // A reload always restarts from page 1, whatever page load-more had reached.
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
        // The message-board request type tags the call so parseResponse receives it along with the
        // JSON. The 3 and the app type are passed through unchanged.
        requestManager.sendRequest(requestManager.getApiService().listMessages(UserInfoHelper.getInstance().getPrivateToken(),
                3, page, getPageSize(), UserInfoHelper.getInstance().getAppType()), RequestType.DATA_REQUEST_TYPE_MESSAGE_BOARD_LIST, dataCallback);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected List parseResponse(RequestType type, JsonObject response) {
        // A JSON-null "data" gives null instead of an empty list.
        return response.get("data").isJsonNull() ? null : GsonUtils.jsonToList(response.getAsJsonArray("data"), MessageInfo.class);
    }
}
