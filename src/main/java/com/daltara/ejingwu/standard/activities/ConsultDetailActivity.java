/*
 * Shows one consultation message with its reply, its open switch and its rating, and lets the
 * viewer reply, toggle the open flag or submit a rating. handleIntent takes either a full
 * MessageInfo or just an id from the intent, may mark the message read on the server, and either
 * binds the passed object or fetches a fresh copy through loadConsult. The GET_CONSULT_LIST branch
 * of onSuccess turns the first element of the response's data array into messageInfo and calls
 * bindConsult. bindConsult looks up the views, and showConsultDetail then picks what is visible
 * from viewStatus and status. Each completed server action sets a result code and finishes: 13
 * after an open change, and 12 after a rating or a reply.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AppraiseBean;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理咨询界面
 */
public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback<JsonObject>, EvaluateView.OnEvaluateClickListener {

    /**
     * Identifies the reply screen launch; onActivityResult has a parameter of the same name, so it
     * compares against this.requestCode.
     */
    private final int requestCode = 256;

    /**
     * Comes from the "view_status" extra and is -1 when absent. Values 0 and 1 take the first
     * branch of showConsultDetail and 2 and 3 the second; any other value leaves every view at its
     * layout default. A value of 2 also marks the message read.
     */
    private int viewStatus;

    /**
     * Replaced by the parsed server copy after loadConsult; the reply screen, the open toggle and
     * the rating all use its id.
     */
    private MessageInfo messageInfo;

    /**
     * Copied from messageInfo in bindConsult; only 1, 2 and 3 change visibility, so any other
     * value leaves the layout as inflated.
     */
    private int status;

    private TitleLayout titleLayout;

    private TextView consultNameTv;

    private TextView contentTv;

    private TextView timeTv;

    private ImageView headImage;

    private TextView replyNameTv;

    private TextView replyTimeTv;

    private TextView replyContentTv;

    private ImageView replyHeadImage;

    //  已回复
    private View replyLayout;

    //  未回复
    private View waitReplyLayout;

    // 开放开关
    private ImageView openSwitch;

    /**
     * Set from the server value when the switch is shown, flipped on click before the request,
     * flipped back in onFailure, and read in onSuccess to choose the toast.
     */
    private boolean open;

    private TextView openSwitchTv;

    /**
     * Read-only display of an existing appraisal; initViews sets it as an indicator.
     */
    private EvaluateView showEvaluate;

    /**
     * Editable rating; its clicks arrive in onClickEvaluate.
     */
    private EvaluateView operateEvaluate;

    private View evaluateLayout;

    private TextView evaluateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_detail);
        // No view is looked up here; views are found only in bindConsult, once message data is
        // available.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, handleIntent's getIntent would reread the old extras and show the
        // previous message.
        setIntent(intent);
        handleIntent();
    }

    /**
     * For example, an intent carrying only "id" has a null messageInfo, so the id is marked read
     * and then loaded. A passed MessageInfo with from_push_service true supplies only its id, and
     * a fresh copy is fetched instead of binding the passed one.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        messageInfo = (MessageInfo) intent.getSerializableExtra("data");
        viewStatus = intent.getIntExtra("view_status", -1);
        String messageId = intent.getStringExtra("id");
        boolean fromPush = intent.getBooleanExtra("from_push_service", false);
        if (null != messageInfo) {
            //  view_status 为 2 时在服务器上标记为已读
            if (viewStatus == 2) {
                markAsRead(messageInfo.getId());
            }
            if (fromPush) {
                loadConsult(messageInfo.getId());
            } else {
                bindConsult();
            }
        } else {
            //  先标记为已读，再加载详情
            if (!TextUtils.isEmpty(messageId)) {
                markAsRead(messageId);
                loadConsult(messageId);
            } else {
                // With neither a message object nor an id there is nothing to show.
                finish();
            }
        }
    }

    /**
     * Passes a null callback, so neither the success nor the failure of this request reaches this
     * activity, and no loading dialog is shown.
     */
    private void markAsRead(String messageId) {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().markMessageRead(privateToken, messageId),
                RequestType.DATA_REQUEST_TYPE_UPDATE_READ_STATUS, null);
    }

    /**
     * The loading dialog is dismissed by onSuccess or onFailure, and the reply is handled under
     * the GET_CONSULT_LIST type.
     */
    private void loadConsult(String consultId) {
        showDefaultLoadingDialog();
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().getMessagesByIds(privateToken, consultId),
                RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST, this);
    }

    /**
     * Can run more than once, after onNewIntent or after a reload; initViews then looks up the
     * views again and replaces their listeners.
     */
    private void bindConsult() {
        status = messageInfo.getStatus();
        initViews();
        showConsultDetail();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title);
        titleLayout.setTitle(getString(R.string.consult_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        consultNameTv = findViewById(R.id.consult_name);
        replyNameTv = findViewById(R.id.consult_reply_name);
        contentTv = findViewById(R.id.consult_content);
        timeTv = findViewById(R.id.consult_time);
        replyTimeTv = findViewById(R.id.consult_reply_time);
        replyTimeTv = findViewById(R.id.consult_reply_time);
        replyContentTv = findViewById(R.id.consult_reply_content);
        headImage = findViewById(R.id.consult_head);
        replyHeadImage = findViewById(R.id.consult_reply_head);
        replyLayout = findViewById(R.id.consult_is_reply_layout);
        waitReplyLayout = findViewById(R.id.consult_wait_reply_layout);
        openSwitch = (ImageView) findViewById(R.id.consult_open_switch);
        openSwitchTv = (TextView) findViewById(R.id.consult_open_switch_tv);
        // Clicks on the switch row and on the reply icon both go to onClick.
        findViewById(R.id.consult_open_switch_ll).setOnClickListener(this);
        findViewById(R.id.consult_reply_iv).setOnClickListener(this);
        operateEvaluate = findViewById(R.id.operate_evaluate);
        operateEvaluate.setIsIndicator(false);
        operateEvaluate.setOnEvaluateClickListener(this);
        showEvaluate = findViewById(R.id.show_evaluate);
        showEvaluate.setIsIndicator(true);
        evaluateLayout = findViewById(R.id.evaluate_ll);
        evaluateTv = findViewById(R.id.evaluate_tv);
    }

    /**
     * Trace with viewStatus 2 and status 2: the wait layout is shown, the switch and its label are
     * hidden, and both rating views are hidden. replyLayout is not touched in that branch, so it
     * keeps its layout default.
     */
    private void showConsultDetail() {
        consultNameTv.setText(messageInfo.getRealName());
        GlideUtils.loadCircleImage(this, headImage, CommonUtils.getAbsoluteUrl(messageInfo.getUserImg()));
        contentTv.setText(messageInfo.getContent());
        timeTv.setText(DateUtil.formatDate(messageInfo.getTime()));
        // 0 and 1 use the my_evaluate_to_him label and never show the open switch; 2 and 3 use the
        // user_evaluate label and show the switch whenever a reply exists.
        switch (viewStatus) {
            case 0:
            case 1:
                evaluateTv.setText(getString(R.string.my_evaluate_to_him));
                waitReplyLayout.setVisibility(View.GONE);
                openSwitch.setVisibility(View.GONE);
                openSwitchTv.setVisibility(View.GONE);
                //  已回复，可评价
                if (status == 1) {
                    showReplyContent();
                    evaluateLayout.setVisibility(View.GONE);
                    operateEvaluate.setVisibility(View.VISIBLE);
                    //  未回复
                } else if (status == 2) {
                    replyLayout.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                    operateEvaluate.setVisibility(View.GONE);
                    //  已评价
                } else if (status == 3) {
                    showReplyContent();
                    evaluateLayout.setVisibility(View.VISIBLE);
                    operateEvaluate.setVisibility(View.GONE);
                    AppraiseBean appraiseBean = messageInfo.getAppraise();
                    if (appraiseBean != null) {
                        showEvaluate.initEvaluateData(appraiseBean.getTurningSpeed(), appraiseBean.getProcessingEfficiency()
                                , appraiseBean.getFeedbackResult());
                    }
                }
                break;
            case 2:
            case 3:
                evaluateTv.setText(getString(R.string.user_evaluate));
                //  已回复，未评价
                if (status == 1) {
                    waitReplyLayout.setVisibility(View.GONE);
                    openSwitch.setVisibility(View.VISIBLE);
                    openSwitchTv.setVisibility(View.VISIBLE);
                    // Only a server value of 1 counts as open; any other value shows the closed
                    // text.
                    open = messageInfo.getOpen() == 1 ? true : false;
                    openSwitch.setSelected(open);
                    openSwitchTv.setText(open ? getString(R.string.has_open) : getString(R.string.no_open));
                    showReplyContent();
                    operateEvaluate.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                    //  未回复
                } else if (status == 2) {
                    openSwitch.setVisibility(View.GONE);
                    openSwitchTv.setVisibility(View.GONE);
                    waitReplyLayout.setVisibility(View.VISIBLE);
                    operateEvaluate.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.GONE);
                    //  已评价
                } else if (status == 3) {
                    waitReplyLayout.setVisibility(View.GONE);
                    openSwitch.setVisibility(View.VISIBLE);
                    openSwitchTv.setVisibility(View.VISIBLE);
                    open = messageInfo.getOpen() == 1 ? true : false;
                    openSwitch.setSelected(open);
                    openSwitchTv.setText(open ? getString(R.string.has_open) : getString(R.string.no_open));
                    showReplyContent();
                    operateEvaluate.setVisibility(View.GONE);
                    evaluateLayout.setVisibility(View.VISIBLE);
                    AppraiseBean appraiseBean = messageInfo.getAppraise();
                    if (appraiseBean != null) {
                        showEvaluate.initEvaluateData(appraiseBean.getTurningSpeed(), appraiseBean.getProcessingEfficiency()
                                , appraiseBean.getFeedbackResult());
                    }
                }
                break;
        }
        //  只有咨询发起人才能看到评价
        if (viewStatus == 1) {
            // Applies only when viewStatus is 1 and overrides the switch above. The message's
            // owner sees the editable rating at status 1 and the rating summary at status 3, while
            // any other user sees neither.
            if (messageInfo.getUserId().equals(UserInfoHelper.getInstance().getUser().getId())) {
                if (status == 1) {
                    operateEvaluate.setVisibility(View.VISIBLE);
                } else if (status == 3) {
                    evaluateLayout.setVisibility(View.VISIBLE);
                }
            } else {
                operateEvaluate.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also hides the wait layout, so callers showing a reply need not hide it themselves.
     */
    private void showReplyContent() {
        replyLayout.setVisibility(View.VISIBLE);
        GlideUtils.loadCircleImage(this,replyHeadImage, CommonUtils.getAbsoluteUrl(messageInfo.getReplyUserImg()));
        replyNameTv.setText(messageInfo.getReplyRealName());
        replyTimeTv.setText(DateUtil.formatDate(messageInfo.getReplyTime()));
        waitReplyLayout.setVisibility(View.GONE);
        replyContentTv.setText(messageInfo.getReplyContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_open_switch_ll:
                // The flag is flipped before the request so that updateOpenState sends the new
                // value; onFailure flips it back.
                open = !open;
                showDefaultLoadingDialog();
                updateOpenState();
                break;
            case R.id.consult_reply_iv:
                // The double-click guard keeps a fast second tap from opening the reply screen
                // twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(ConsultDetailActivity.this, ConsultReplyActivity.class);
                    intent.putExtra("data", messageInfo);
                    startActivityForResult(intent, requestCode);
                }
                break;
        }
    }

    /**
     * Sends 1 when open is true and 0 otherwise; for example, turning the switch on from closed
     * sends 1.
     */
    private void updateOpenState() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        int openState = open ? 1 : 0;
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().openMessage(privateToken, messageInfo.getId(), openState),
                RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply screen returns RESULT_OK only after a successful reply; this screen then
        // passes 12 to its own caller and closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                setResult(12);
                finish();
            }
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // Dismissed for every request type. The read-status request has no callback, so it never
        // arrives here.
        dismissLoadingDialog();
        if (type == RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN) {
            if (open) {
                showToast(getString(R.string.open));
            } else {
                showToast(getString(R.string.not_open));
            }
            // Finishes right away, so the switch is never redrawn here; 13 is kept apart from the
            // 12 used for ratings and replies.
            setResult(13);
            finish();
        } else if(type == RequestType.DATA_REQUEST_TYPE_EVALUATE_CONSULT){
            showToast(getString(R.string.evaluate_success));
            setResult(12);
            finish();
        }else if(RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == type){
            // When response.get("data").isJsonNull() holds, the out-of-date notice is shown and nothing is
            // bound.
            if(response.get("data").isJsonNull()){
                findViewById(R.id.data_outof_time).setVisibility(View.VISIBLE);
            }else{
                try {
                    // Converts the Gson object to org.json to read data as an array. Only the
                    // first element is bound, and an empty array leaves the screen unbound; parse
                    // errors are only printed.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray data = jsonObject.optJSONArray("data");
                    if(data != null && data.length() > 0){
                        messageInfo = GsonUtils.jsonToBean(data.optJSONObject(0).toString(), MessageInfo.class);
                        bindConsult();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String errMsg, int errorCode) {
        dismissLoadingDialog();
        // A failed open switch keeps the flag as the server has it.
        if (RequestType.DATA_REQUEST_TYPE_CONSULT_IS_OPEN == type) {
            open = !open;
        }
        if(RequestType.DATA_REQUEST_TYPE_GET_CONSULT_LIST == type){
            // A failed detail load shows a fixed network message; every other failure shows the
            // server's errMsg.
            showToastResId(R.string.load_fail_check_net);
        }else{
            showToast(errMsg);
        }
    }

    @Override
    public void onClickEvaluate(int speed, int skill, int result) {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().appraiseMessage(privateToken, messageInfo.getId(), speed, skill, result),
                RequestType.DATA_REQUEST_TYPE_EVALUATE_CONSULT, this);
    }

}
