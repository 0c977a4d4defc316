/*
 * Shows one news item, taken from a serialized InformationBean in "data" or fetched by id.
 * handleIntent runs from onCreate and again from onNewIntent, so an activity that is reused
 * switches to the new item. It either binds the bean it already has or calls getJwContentsByIds.
 * That reply comes back to this activity's onSuccess or onFailure, where the item is bound or the
 * screen closes.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

/**
 * 资讯详情。三种进入方式同咨询详情：带 data 直接显示（从推送进入时只取它的 id 重新获取），
 * 只带 id 时从服务端获取，都没有则关闭；政策学习（info_type 8）打开即标记为已学习
 */
public class InformationDetailActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    /**
     * The item being shown: null until a bean arrives or the fetch succeeds, then replaced by the
     * fetched copy.
     */
    private InformationBean information;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        ((TitleLayout) findViewById(R.id.title)).setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() in handleIntent would still return the first intent and
        // show the old item.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        information = (InformationBean) intent.getSerializableExtra("data");
        // The bean's id wins; the "id" extra is used only when no bean was passed.
        String id = information != null ? information.getId() : intent.getStringExtra("id");
        // With neither a bean nor an id, nothing can be shown, so the screen closes at once.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        // This check uses the "info_type" extra, not the bean's type. The learn request has a null
        // callback, so its result is ignored. It fires every time handleIntent runs, including
        // re-entry through onNewIntent.
        if (intent.getIntExtra("info_type", 0) == 8) {
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.sendRequest(requestManager.getApiService().learnJwContent(UserInfoHelper.getInstance().getPrivateToken(), id),
                    RequestType.DATA_REQUEST_TYPE_UPDATE_READ_STATUS, null);
        }
        // Opening from a push always refetches by id, even when a bean came with it.
        if (information != null && !intent.getBooleanExtra("from_push_service", false)) {
            bindInformation();
        } else {
            showDefaultLoadingDialog();
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.sendRequest(requestManager.getApiService().getJwContentsByIds(UserInfoHelper.getInstance().getPrivateToken(), id),
                    RequestType.DATA_REQUEST_TYPE_GET_INFORMATION, this);
        }
    }

    /**
     * The title bar text comes from info_type_names, indexed by the item's info type. A null
     * content is shown as an empty string before HTML parsing.
     */
    private void bindInformation() {
        ((TitleLayout) findViewById(R.id.title)).setTitle(getResources().getStringArray(R.array.info_type_names)[information.getInfoType()],
                TitleLayout.WhichPlace.CENTER);
        ((TextView) findViewById(R.id.info_title)).setText(information.getTitle());
        ((TextView) findViewById(R.id.info_time)).setText(DateUtil.formatDate(information.getUpdateTime()));
        ((TextView) findViewById(R.id.info_content)).setText(Html.fromHtml(information.getContent() == null ? "" : information.getContent()));
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        dismissLoadingDialog();
        // 资讯已删除或下架时 data 为 null
        if (response.get("data").isJsonNull() || response.getAsJsonArray("data").size() == 0) {
            // A deleted or withdrawn item, shown as null or an empty array, closes the screen
            // after a toast.
            showToastResId(R.string.content_outofdate);
            finish();
        } else {
            // Only the first element of the returned array is used.
            information = GsonUtils.jsonToBean(response.getAsJsonArray("data").get(0).toString(), InformationBean.class);
            bindInformation();
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // Only the fetch reaches here, because the learn request has no callback. The screen stays
        // open with a network-error toast.
        dismissLoadingDialog();
        showToastResId(R.string.load_fail_check_net);
    }
}
