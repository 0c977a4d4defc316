/*
 * Lists online service items fetched as the child dictionary entries of businessMatters, and opens
 * the police certificate flow for the one entry it handles. The swipe-refresh base calls
 * requestData, parseResponse and createAdapter. The title bar adds a back button and a right-hand
 * action that opens the user's applications.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.OnlineServiceListAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * @Description 在线办事列表
 */
public class OnlineServiceListActivity extends BaseSwipeRefreshActivity{
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        titleLayout.setTitle(getString(R.string.online_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand title opens MyPostApplyActivity, with the same double-tap guard used for
        // list items.
        titleLayout.setTitle(getString(R.string.my_work_apply), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent=new Intent(v.getContext(),MyPostApplyActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void requestData() {
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(
                requestManager.getApiService().findDictsByParent(userToken, "businessMatters"),
                RequestType.DATA_REQUEST_TYPE_ONLINE_WORK_LIST,
                requestCallback
        );
    }

    @Override
    protected List  parseResponse(RequestType requestType, JsonObject result) {
        List dictionaries = null;
        try {
            // A JSON null or empty data array, or any parse error, leaves the result null.
            if (!result.get("data").isJsonNull()) {
                JsonArray dataArray = result.getAsJsonArray("data");
                if (dataArray != null && dataArray.size() != 0) {
                    dictionaries = GsonUtils.jsonToList(dataArray, DictionaryBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dictionaries;
    }

    @Override
    protected BaseQuickAdapter  createAdapter() {
        return new OnlineServiceListAdapter(R.layout.item_online_service, null);
    }

    @Override
    protected void configureAdapter(BaseQuickAdapter adapter) {
        super.configureAdapter(adapter);
        // isFirstOnly(false) makes the adapter replay its item animation every time a row comes
        // into view, not only on its first display.
        adapter.isFirstOnly(false);
    }

    @Override
    protected void onItemClick( BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            DictionaryBean dictionaryBean = (DictionaryBean) adapter.getItem(position);
            // Only the entry whose name equals the police_certificate string goes on; every other
            // named entry shows the developing toast and stops. The detail opens with pageType 0
            // and no bean, while the notification list passes 1 together with a certificate bean.
            if (dictionaryBean != null &&
                    !getString(R.string.police_certificate).equals(dictionaryBean.getName())) {
                showToastResId(R.string.developing);
                return;
            }

            Intent intent = new Intent(view.getContext(), PoliceCertificateDetailActivity.class);
            intent.putExtra("pageType", 0);
            startActivity(intent);
        }
    }
}
