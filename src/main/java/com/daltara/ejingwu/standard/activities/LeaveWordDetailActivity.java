/*
 * Shows one message with its reply, and offers a reply box while the message is unanswered.
 * onCreate takes the message from the "data" extra or fetches it by id with getMessagesByIds.
 * bindMessage fills the views and switches between the reply display and the reply input according
 * to the status. onClick posts replyMessageSimple. Both requests report to onSuccess/onFailure
 * here and are told apart by request type. getTitleResId and canReply are protected hooks a
 * subclass can override to change the title or hide the input.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 留言详情：民警查看留言，未回复的可在此回复（回复成功返回 RESULT_OK）。
 * 带 data 时直接显示；从推送打开（from_push_service）或只带 id 时按 id 从服务端取
 */
public class LeaveWordDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * The message being shown: set from the extra or from the first fetched element, and read
     * again when a reply is sent.
     */
    private MessageInfo messageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(getString(getTitleResId()), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity listens to reply_btn only, which is why onClick never checks the view id.
        findViewById(R.id.reply_btn).setOnClickListener(this);
        messageInfo = (MessageInfo) getIntent().getSerializableExtra("data");
        // The bean's id wins over the "id" extra.
        String messageId = messageInfo != null ? messageInfo.getId() : getIntent().getStringExtra("id");
        // Opening from a push forces a refetch even when a bean is present, so the status and
        // reply are current.
        if (messageInfo != null && !getIntent().getBooleanExtra("from_push_service", false)) {
            bindMessage();
        } else if (!TextUtils.isEmpty(messageId)) {
            showDefaultLoadingDialog();
            RequestManager requestManager = RequestManager.getInstance();
            // onSuccess treats any type other than CONSULT_REPLY as the reply to this fetch.
            requestManager.sendRequest(requestManager.getApiService().getMessagesByIds(UserInfoHelper.getInstance().getPrivateToken(), messageId),
                    RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
        } else {
            // With no bean and no id, nothing can be shown, so the screen closes.
            finish();
        }
    }

    protected int getTitleResId() {
        return R.string.leave_word_detail;
    }

    /**
     * 未回复的留言可以回复
     */
    protected boolean canReply() {
        return true;
    }

    private void bindMessage() {
        TextView titleTv = (TextView) findViewById(R.id.detail_title);
        titleTv.setText(messageInfo.getTitle());
        // An empty title hides the title row instead of leaving a blank line.
        titleTv.setVisibility(TextUtils.isEmpty(messageInfo.getTitle()) ? View.GONE : View.VISIBLE);
        // The user image path is made absolute first; default_head_image is the placeholder.
        GlideUtils.loadCircleImage(this, (ImageView) findViewById(R.id.detail_head),
                CommonUtils.getAbsoluteUrl(messageInfo.getUserImg()), R.drawable.default_head_image);
        ((TextView) findViewById(R.id.detail_name)).setText(messageInfo.getRealName());
        ((TextView) findViewById(R.id.detail_time)).setText(DateUtil.formatDate(messageInfo.getTime()));
        ((TextView) findViewById(R.id.detail_content)).setText(messageInfo.getContent());
        //  status 2 未回复，1 和 3 已回复
        boolean replied = messageInfo.getStatus() != 2;
        // For example, status 2 with canReply() true shows the input and hides the reply block.
        // Status 1 or 3 shows the reply block and hides the input, whatever canReply returns.
        findViewById(R.id.reply_layout).setVisibility(replied ? View.VISIBLE : View.GONE);
        findViewById(R.id.reply_input_layout).setVisibility(!replied && canReply() ? View.VISIBLE : View.GONE);
        if (replied) {
            ((TextView) findViewById(R.id.reply_name)).setText(messageInfo.getReplyRealName());
            ((TextView) findViewById(R.id.reply_time)).setText(DateUtil.formatDate(messageInfo.getReplyTime()));
            ((TextView) findViewById(R.id.reply_content)).setText(messageInfo.getReplyContent());
        }
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so a reply of only spaces counts as empty and is not sent.
        String content = ((EditText) findViewById(R.id.reply_et)).getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastResId(R.string.police_mailbox_reply_content);
            return;
        }
        // The dialog is closed in onSuccess or onFailure.
        showDefaultLoadingDialog();
        // A checked box sends open = 1, otherwise 0.
        int open = ((CheckBox) findViewById(R.id.reply_open_cb)).isChecked() ? 1 : 0;
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().replyMessageSimple(UserInfoHelper.getInstance().getPrivateToken(),
                messageInfo.getId(), UserInfoHelper.getInstance().getUserId(), content, open),
                RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY, this);
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        dismissLoadingDialog();
        // RESULT_OK tells the caller that a reply was posted.
        if (type == RequestType.DATA_REQUEST_TYPE_CONSULT_REPLY) {
            showToastResId(R.string.reply_success);
            setResult(RESULT_OK);
            finish();
        } else if (response.get("data").isJsonNull() || response.getAsJsonArray("data").size() == 0) {
            // A fetch that returns null or an empty array means the message is gone, so the screen
            // closes after a toast.
            showToastResId(R.string.content_outofdate);
            finish();
        } else {
            JsonArray data = response.getAsJsonArray("data");
            // Only the first returned message is used.
            messageInfo = GsonUtils.jsonToBean(data.get(0).toString(), MessageInfo.class);
            bindMessage();
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // Both failures show the server's message and leave the screen open, so the reply can be
        // retried.
        dismissLoadingDialog();
        showToast(message);
    }
}
