/*
 * Lets the user write a reply to the consultation passed in as "data", optionally pick a category
 * from a server dictionary, and choose whether it is published. The first tap on the type field
 * fetches the "counselingClassifyDict" dictionary and builds the popup on success; later taps
 * reuse that popup. The reply button validates the trimmed text, then sends it along with the
 * checkbox state as 1 or 0 and the chosen code as an int. A successful reply sets RESULT_OK and
 * finishes. Leaving through the title arrow or the back key asks for confirmation when the text
 * box is not empty.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ConsultTypeAdapter;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.EmojiOrNotEditText;
import com.daltara.ejingwu.standard.widget.ListPopupwindow;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.List;

/**
 * 回复消息
 */

public class ConsultReplyActivity extends BaseActivity implements ResponseCallback<JsonObject>, ListPopupwindow.OnPopupWindowItemClickListener {


    /**
     * These annotated fields are filled by ButterKnife.bind in onCreate, so they are not private.
     */
    @BindView(R.id.consult_type_tv)
    TextView consultTypeTv;
    @BindView(R.id.consult_cb)
    CheckBox consultCb;
    @BindView(R.id.consult_et)
    EmojiOrNotEditText consultEt;
    @BindView(R.id.consult_reply_btn)
    Button consultReplyBtn;
    @BindView(R.id.parent)
    LinearLayout parent;
    @BindView(R.id.title_layout)
    TitleLayout titleLayout;

    /**
     * Supplied by the caller; only its id is used, in submitReply.
     */
    private MessageInfo messageInfo;

    /**
     * Stays null until a dictionary response with data arrives, and its null state decides whether
     * a tap fetches the list again.
     */
    private ListPopupwindow popupWindow;

    /**
     * Code of the chosen dictionary entry, parsed to an int in submitReply; it is null while
     * nothing has been chosen.
     */
    private String typeCode;

    /**
     * Set by validateReply and read by submitReply, so validation has to run first.
     */
    private String replyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_reply);
        // Binding has to come before initTitleBar, whose listener reads consultEt, and before any
        // use of titleLayout.
        ButterKnife.bind(this);
        messageInfo = (MessageInfo) getIntent().getSerializableExtra("data");
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleLayout.setTitle(getString(R.string.consult_reply), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text decides the exit: whitespace alone closes the screen without
                // asking.
                if (TextUtils.isEmpty(consultEt.getText().toString().trim())) {
                    finish();
                } else {
                    confirmExit();
                }
            }
        });
    }

    private void initViews() {

    }

    @OnClick({R.id.consult_type_tv,R.id.consult_reply_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consult_type_tv:
                // The first tap shows the loading dialog and fetches. If the server returns null
                // data the popup stays null, so the next tap fetches again.
                if (popupWindow == null) {
                    showDefaultLoadingDialog();
                    loadDictionary();
                } else {
                    popupWindow.showPopupWindow(parent);
                }
                break;
            case R.id.consult_reply_btn:
                if (validateReply()) {
                    showDefaultLoadingDialog();
                    submitReply();
                }
                break;
            default:
                break;
        }
    }

    private void loadDictionary() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().findDictsByParent(privateToken, "counselingClassifyDict"),
                RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY, this);
    }

    private void submitReply() {
        int showInPublished = consultCb.isChecked() ? 1 : 0;
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        String privateToken = userInfoHelper.getPrivateToken();
        String userID = userInfoHelper.getUserId();
        // An empty or null code sends 0; otherwise the code is parsed as a number, so "3" sends 3.
        int counselingsConfig = TextUtils.isEmpty(typeCode) ? 0 : Integer.parseInt(typeCode);
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().replyMessage(privateToken, messageInfo.getId(),
                userID, replyContent, showInPublished, counselingsConfig), RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
    }

    /**
     * Checks the trimmed text. For example, 201 characters shows the out-of-range toast and
     * returns false, while 200 characters passes.
     */
    private boolean validateReply() {
        boolean isReady = false;
        replyContent = consultEt.getText().toString().trim();
        if (TextUtils.isEmpty(replyContent)) {
            showToast(getResources().getString(R.string.police_mailbox_reply_content));
        } else if (replyContent.length() > 200) {
            showToast(getResources().getString(R.string.consult_result_out_range));
        } else {
            isReady = true;
        }
        return isReady;
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        if(RequestType.DATA_REQUEST_TYPE_CHECK_DICTIONARY == type){
            dismissLoadingDialog();
            // With null data the loading dialog is dismissed and no popup appears.
            if (!response.get("data").isJsonNull()) {
                final List<DictionaryBean> dictionaries = GsonUtils.jsonToList(response.getAsJsonArray("data"), DictionaryBean.class);
                // The anonymous subclass supplies the adapter over the fetched list.
                popupWindow = new ListPopupwindow(this, this) {
                    @Override
                    protected BaseQuickAdapter getadapter() {
                        return new ConsultTypeAdapter(R.layout.item_only_string, dictionaries);
                    }
                };
                popupWindow.showPopupWindow(parent);
            }
        }else if (type == RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY) {
            dismissLoadingDialog();
            showToast(getString(R.string.reply_success));
            // ConsultDetailActivity reacts to RESULT_OK by closing itself with result 12.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType type, String errMsg, int errorCode) {
        // Either request failing leaves the screen as it was and shows the server's message.
        dismissLoadingDialog();
        showToast(errMsg);
    }

    @Override
    public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The listener can receive any adapter, so only ConsultTypeAdapter items are taken as
        // categories.
        if (adapter instanceof ConsultTypeAdapter) {
            DictionaryBean info = ((ConsultTypeAdapter) adapter).getItem(position);
            consultTypeTv.setText(info.getName());
            typeCode = info.getCode();
            popupWindow.dismiss();
        }
    }

    /**
     * Only the confirm button finishes the screen; the other button leaves the draft in place.
     */
    private void confirmExit() {
        OriDialog dialog = new OriDialog(this, null, getString(R.string.content_no_save_sure_exit),
                getString(R.string.dialog_yes), getString(R.string.dialog_no));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Empty text finishes the screen and still passes the key to super. Otherwise the method
        // returns false without calling super.onKeyDown, so the framework's back handling does not
        // start and the dialog stays up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String content = consultEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                finish();
            } else {
                confirmExit();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
