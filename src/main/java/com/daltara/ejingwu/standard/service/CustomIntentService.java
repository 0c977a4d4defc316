/*
 * Receives push-service callbacks and turns each transparent-message payload into an action. It
 * parses the JSON envelope, reads its integer "type" and its "data" object, and dispatches to a
 * private handler. Most handlers open a detail screen; the others log in again, refresh the user,
 * check the session or end a call. Every screen-opening handler first checks the login state and
 * otherwise falls back to redirectToLogin. The gson and mainHandler fields are created lazily in
 * onReceiveMessageData, so the handlers that use them must only run after it. Client-id callbacks
 * upload the id when a logged-in user with a token is present.
 */
package com.daltara.ejingwu.standard.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valvirex.sdk.NemoSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.AlarmDetailActivity;
import com.daltara.ejingwu.standard.activities.CallPoliceDetailActivity;
import com.daltara.ejingwu.standard.activities.ConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.HistoricalQuestionsActivity;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.activities.LoginActivity;
import com.daltara.ejingwu.standard.activities.MailBoxDetailActivity;
import com.daltara.ejingwu.standard.activities.P2PMeetingActivity;
import com.daltara.ejingwu.standard.activities.PoliceCertificateDetailActivity;
import com.daltara.ejingwu.standard.activities.PostExpressActivity;
import com.daltara.ejingwu.standard.activities.SelfGetActivity;
import com.daltara.ejingwu.standard.activities.VerifyInfoActivity;
import com.daltara.ejingwu.standard.activities.VerifyModifyActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.bean.MeetingNotice;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.fragments.CallPoliceListFragment;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.system.SessionManager;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.daltara.ejingwu.standard.utils.LogUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class CustomIntentService extends GTIntentService {
    /**
     * Log tag taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Created on the first message in onReceiveMessageData and reused; the openXxxDetail handlers
     * assume it is already set, and autoLogin's response callback reads it later too.
     */
    private Gson gson;
    /**
     * Handler bound to the main looper, created lazily like gson; it is used only to show the
     * refusal toast on the UI thread.
     */
    private Handler mainHandler;


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // Only logs the process id of the push service; nothing else is done with it.
        LogUtils.i(tag, "onReceiveServicePid:" + pid);
    }

    /**
     * 处理透传消息, 按消息类型打开对应页面.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The task id and message id are needed only for the feedback receipt below; the payload
        // carries the actual message.
        byte[] payload = msg.getPayload();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();

        // Posts event 261 on every incoming message, before the payload is checked, so subscribers
        // are notified even when the payload is null or cannot be parsed.
        EventBusUtil.sendEvent(new Event<>(261));
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        // The receipt result only changes this log line; a failed receipt does not stop
        // processing.
        LogUtils.e(tag, context.getApplicationContext().getResources().getString(R.string.third_interface_is_called)
                + (result ? context.getApplicationContext().getResources().getString(R.string.third_interface_called_success)
                : context.getApplicationContext().getResources().getString(R.string.third_interface_called_fail)));
        if (gson == null) {
            gson = new Gson();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // A null payload is only logged; the block below is skipped and nothing else happens.
        if (payload == null) {
            Log.i(tag, "payload is null!");
        }

        if (payload != null) {
            try {
                // Decodes the bytes with the platform default charset, which is UTF-8 on Android.
                String dataString = new String(payload);
                JSONObject dataJOP = new JSONObject(dataString);
                // optInt returns 0 when "type" is missing or not numeric, and 0 matches no case,
                // so such a message is ignored.
                int messageType = dataJOP.optInt("type");
                LogUtils.i(tag, "messageType:" + messageType);
                Log.i(tag, "dataString = " + dataString);
                JSONObject dataJO = dataJOP.optJSONObject("data");
                // A message without a "data" object stops here for every type, including 11, which
                // never reads data: for example {"type":11} shows no toast and sends no
                // disconnect.
                if (dataJO == null)
                    return;

                // Types 4 and 14 both open the information detail, 3 triggers a fresh login, 7 a
                // session check, 8 a user refresh and 10 a meeting screen; any other type reaches
                // default and does nothing.
                switch (messageType) {
                    case 4:
                        openInformationDetail(dataJO, context);
                        break;
                    case 5:
                        openConsultDetail(dataJO, context);
                        break;
                    case 6:
                        Log.d("CustomIntentService", "dataJO:" + dataString);
                        openCertificateDetail(dataJO, context);
                        break;
                    case 3:
                        autoLogin(dataJO, context);
                        break;
                    case 2:
                        openAlarmDetail(dataJO, context);
                        break;
                    case 7:
                        handlePushCommand(dataJO, context);
                        break;
                    case 8:
                        refreshUserInfo(dataJO, context);
                        break;
                    case 10:
                        startMeeting(dataJO, context);
                        break;
                    case 11:
                        // The toast is posted through the main-looper handler so it runs on the UI
                        // thread whatever thread delivers this callback; the disconnect notice
                        // below is sent at once, without waiting for the toast.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.ToastShort(getApplicationContext(), R.string.the_other_side_refused_answer);
                            }
                        });
                        NemoSdk.getInstance().notifyCallDisconnected();
                        break;
                    case 12:
                        openMailBoxDetail(dataJO, context);
                        break;
                    case 13:
                        openLeaveWordDetail(dataJO, context);
                        break;
                    case 14:
                        openInformationDetail(dataJO, context);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Any exception from parsing, Gson mapping or starting an activity is caught here
                // and logged, so a bad message never escapes the callback.
                LogUtils.e(tag, e.getMessage(), e);
            }
        }
    }

    /**
     * Maps data to a CertificateBean and picks a screen by auth status. Status 9 opens
     * PostExpressActivity with the id, and 3 opens SelfGetActivity with the time, department name
     * and QR code. Any other status opens PoliceCertificateDetailActivity with the whole bean,
     * pageType 1 and from 1. Unlike most handlers, it starts activities through the service itself
     * rather than the passed context.
     */
    private void openCertificateDetail(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            CertificateBean certificateData = gson.fromJson(dataJO.toString(), CertificateBean.class);
            if (certificateData != null) {
                //已寄送
                if (certificateData.getAuthStatus() == 9) {
                    Intent intent = new Intent(context.getApplicationContext(), PostExpressActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service, not from an activity; every intent in this class sets it for the
                    // same reason.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("criminalId", certificateData.getId());
                    startActivity(intent);
                    //待自取
                } else if (certificateData.getAuthStatus() == 3) {
                    Intent intent = new Intent(context.getApplicationContext(), SelfGetActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("getTime", certificateData.getInvalidTime());
                    intent.putExtra("getAddress", certificateData.getDeptName());
                    intent.putExtra("qrCode", certificateData.getQrcode());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context.getApplicationContext(), PoliceCertificateDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("pageType", 1);
                    intent.putExtra("from", 1);
                    intent.putExtra("data", certificateData);
                    startActivity(intent);
                }
            }
        } else {
            redirectToLogin(context);

        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.i(tag, "onReceiveClientId -> " + "clientid = " + clientid);
        try {
            // Anything thrown while building or sending the upload request is caught and printed,
            // so this callback never throws.
            uploadClientId(clientid);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online-state changes and command results are received but not acted on; both callbacks are
     * empty.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * Maps data to AlarmInfo and compares its alertUserId with the logged-in user's id. With
     * alertUserId "u1" and current user "u2", AlarmDetailActivity opens with the alarm status as
     * the tab. When both are "u2", CallPoliceDetailActivity opens marked as coming from push. A
     * null bean or an empty alertUserId opens nothing.
     */
    private void openAlarmDetail(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            AlarmInfo alarmInfo = gson.fromJson(dataJO.toString(), AlarmInfo.class);
            if (alarmInfo != null && !TextUtils.isEmpty(alarmInfo.getAlertUserId())) {

                if (!alarmInfo.getAlertUserId().equals(UserInfoHelper.getInstance().getUserId())) {
                    Intent intent = new Intent(context.getApplicationContext(), AlarmDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("alarm_info", alarmInfo);
                    intent.putExtra("alarm_tab", alarmInfo.getStatus());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context.getApplicationContext(), CallPoliceDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(CallPoliceListFragment.ALARM_INFO_KEY, alarmInfo);
                    intent.putExtra("from_push_service", true);
                    context.startActivity(intent);
                }
            }
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * Serves both type 4 and type 14, passing the mapped InformationBean, its info type and the
     * from_push_service marker to InformationDetailActivity.
     */
    private void openInformationDetail(JSONObject dataJO, Context context) {
        LogUtils.i(tag, "handleCustomInfomessage");
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            InformationBean informationData = gson.fromJson(dataJO.toString(), InformationBean.class);
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), InformationDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", informationData);
            intent.putExtra("info_type", informationData.getInfoType());
            intent.putExtra("from_push_service", true);
            context.startActivity(intent);
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * Both branches open ConsultDetailActivity with the same data; only view_status differs. It is
     * 1 when the message's userId equals the logged-in user's id and 2 otherwise. A null bean or
     * an empty userId opens nothing.
     */
    private void openConsultDetail(JSONObject dataJO, Context context) {
        LogUtils.i(tag, "handleConsultMessage");
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            MessageInfo messageInfo = gson.fromJson(dataJO.toString(), MessageInfo.class);
            if (messageInfo != null && !TextUtils.isEmpty(messageInfo.getUserId())) {
                Intent intent;
                if (!messageInfo.getUserId().equals(UserInfoHelper.getInstance().getUserId())) {
                    intent = new Intent(context.getApplicationContext(), ConsultDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data", messageInfo);
                    intent.putExtra("view_status", 2);
                    intent.putExtra("from_push_service", true);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context.getApplicationContext(), ConsultDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data", messageInfo);
                    intent.putExtra("view_status", 1);
                    intent.putExtra("from_push_service", true);
                    context.startActivity(intent);
                }
            }
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * Requires only a non-null MessageInfo; unlike the consult and leave-word handlers, it does
     * not compare the message's userId with the current user.
     */
    private void openMailBoxDetail(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            MessageInfo messageInfo = gson.fromJson(dataJO.toString(), MessageInfo.class);
            if (messageInfo != null) {
                Intent intent = new Intent(context.getApplicationContext(), MailBoxDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", messageInfo);
                intent.putExtra("from_push_service", true);
                context.startActivity(intent);
            }
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * When the message's userId belongs to another user, LeaveWordDetailActivity receives the
     * message. When it is the logged-in user's own, HistoricalQuestionsActivity opens with no
     * extras. A null bean or an empty userId opens nothing.
     */
    private void openLeaveWordDetail(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            MessageInfo messageInfo = gson.fromJson(dataJO.toString(), MessageInfo.class);
            if (messageInfo != null && !TextUtils.isEmpty(messageInfo.getUserId())) {
                Intent intent;
                if (!messageInfo.getUserId().equals(UserInfoHelper.getInstance().getUserId())) {
                    intent = new Intent(context.getApplicationContext(), LeaveWordDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data", messageInfo);
                    intent.putExtra("from_push_service", true);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context.getApplicationContext(), HistoricalQuestionsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * Hands the raw data object to SessionManager.logoutIfExpired; when nobody is logged in the
     * message is dropped, with no login redirect.
     */
    private void handlePushCommand(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            SessionManager.getInstance().logoutIfExpired(context, dataJO);
        }
    }

    /**
     * The data object is not read; the message only triggers UserInfoHelper.refreshUserInfo for a
     * logged-in user, and is dropped otherwise.
     */
    private void refreshUserInfo(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            UserInfoHelper.getInstance().refreshUserInfo();
        }
    }

    /**
     * Logs in again with the saved credentials. On success it stores the returned user and token
     * and opens a verification screen chosen by the user's status. It runs only when already
     * logged in and otherwise redirects to login; the data object is not read.
     */
    private void autoLogin(JSONObject dataJO, Context context) {
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            // getSavedAccount is indexed as account at 0 and password at 1 by the lines below;
            // both go to the login endpoint.
            final String[] account = UserInfoHelper.getInstance().getSavedAccount();

            DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
            // The device UUID is sent as a string alongside the credentials and push client id.
            UUID deviceUuid = uuidFactory.getDeviceUuid();
            String uuid = deviceUuid.toString();
            // A missing push client id is sent as an empty string rather than null.
            String clientId = PushManager.getInstance().getClientid(this) == null
                    ? "" : PushManager.getInstance().getClientid(this);
            String password = account[1];//用户密码的 MD5
            String loginName = CyptoUtils.decode("login_account", account[0]);//解密用户账号
            RequestManager manager = RequestManager.getInstance();
            manager.sendRequest(manager.getApiService().login(loginName, password, uuid, clientId),
                    RequestType.DATA_REQUEST_TYPE_LOGIN
                    , new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(RequestType requestType, JsonObject result) {
                            try {
                                // The Gson JsonObject is re-parsed as org.json so "data" can be
                                // read with optJSONObject; a response without it changes nothing
                                // and opens no screen.
                                JSONObject resultJO = new JSONObject(result.toString());
                                JSONObject dataJO = resultJO.optJSONObject("data");
                                if (dataJO != null) {
                                    Session session = gson.fromJson(dataJO.toString(), Session.class);
                                    UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                                    userInfoHelper.setUser(session.getUser());
                                    userInfoHelper.setPrivateToken(session.getToken());
                                    // Map keys are saved only when the session carries a yuntun
                                    // block; ytCode is concatenated with "" to turn it into a
                                    // String.
                                    if (session.getYuntun() != null) {
                                        UserInfoHelper.getInstance().saveMapKeys(session.getYuntun().getKey(), session.getYuntun().getTableid(),
                                                session.getUser().getYtCode() + "", true);
                                    }
                                    // Status 1 leads to VerifyModifyActivity and any other status
                                    // to VerifyInfoActivity; the status is read back from the
                                    // helper just after setUser.
                                    if (userInfoHelper.getUser().getStatus() == 1) {
                                        Intent intent = new Intent(context, VerifyModifyActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, VerifyInfoActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Login failures are not handled: no message is shown, no redirect
                        // happens, and the stored user and token stay as they were.
                        @Override
                        public void onFailure(RequestType requestType, String message, int errorCode) {

                        }
                    });
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * MeetingNotice is built directly from the JSON object rather than through gson, and the whole
     * notice is passed to P2PMeetingActivity.
     */
    private void startMeeting(JSONObject dataJO, Context context) {
        LogUtils.i(tag, "startMeeting");
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            MeetingNotice mettingNote = new MeetingNotice(dataJO);
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(), P2PMeetingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_key_mettingnote", mettingNote);
            context.startActivity(intent);
        } else {
            redirectToLogin(context);
        }
    }

    /**
     * Sends the push client id with the private token and user id only when all four checks pass;
     * otherwise nothing is sent. Both response callbacks are empty, so the outcome is never
     * checked.
     */
    private void uploadClientId(String clientid) {
        if (UserInfoHelper.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(UserInfoHelper.getInstance().getPrivateToken())
                && UserInfoHelper.getInstance().getUser() != null
                && !TextUtils.isEmpty(UserInfoHelper.getInstance().getUser().getId())) {
            String token = UserInfoHelper.getInstance().getPrivateToken();
            String userId = UserInfoHelper.getInstance().getUser().getId();
            RequestManager manager = RequestManager.getInstance();
            manager.sendRequest(manager.getApiService().updateUserGtCode(token, userId, clientid),
                    RequestType.DATA_REQUEST_TYPE_UPLOAD_CID, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(RequestType requestType, JsonObject result) {

                        }

                        @Override
                        public void onFailure(RequestType requestType, String message, int errorCode) {

                        }
                    });
        }
    }

    /**
     * Closes all activities tracked by the application object first, then opens LoginActivity.
     * CLEAR_TOP also removes any activities above an existing LoginActivity in its task, so the
     * login screen ends up on top.
     */
    private void redirectToLogin(Context context) {

        DaltaraApplicationLike.getInstance().finishAllBaseActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }
}
