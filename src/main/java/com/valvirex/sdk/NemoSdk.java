/*
 * Singleton entry point that joins video calls by driving a separate call service over AIDL and
 * launching CallActivity. init configures hosts, logging and helpers, then starts and binds the
 * service; once bound, a Messenger is registered so the service's replies come back as numbered
 * messages to MessageHandler. makeCallMeeting validates its input, stores the number, password,
 * user and call type in fields, logs out, then either saves a login response or creates a
 * temporary user. The rest of the flow runs from message handlers that read those shared fields. A
 * call-URL reply picks the call kind from its number type, may check the meeting password, reports
 * success to the matching callback and starts the call screen; failures go to the callback, and
 * some also log out.
 */
package com.valvirex.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.log.L;
import android.log.LogSettings;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.utils.BaseUtils;
import android.utils.DeviceInfoUtils;
import android.utils.LogUtils;
import android.utils.PrivateCloudUtils;
import android.utils.ResourceUtils;
import android.utils.SafeHandler;
import android.utils.Signature;
import android.utils.imagecache.ImageLoader;

import com.valvirex.sdk.callback.H323Callback;
import com.valvirex.sdk.callback.MeetingCallback;
import com.valvirex.sdk.callback.NemoCallback;
import com.valvirex.sdk.callback.OpenApiCallback;
import com.valvirex.sdk.callback.TvboxCallback;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.intent.service.ServiceNameProvider;
import com.valvirex.sdk.model.CallType;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.model.User;
import com.valvirex.sdk.prefs.CpuInfoStore;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.url.ApiUrls;
import com.valvirex.sdk.utils.AlertUtil;
import com.valvirex.sdk.utils.CharacterUtils;
import com.valvirex.sdk.utils.IntentUtils;
import com.valvirex.sdk.utils.LoginInfoUtil;
import com.valvirex.sdk.utils.SdkLogImpl;
import com.valvirex.shared.DeviceType;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.RemoteUri;

import java.util.Locale;

import api.IServiceAidl;
import vulture.module.call.sdk.CallSdkJni;

/**
 * <br>类描述:主接口类<br>
 * <br>使用方法:通过getInstance获取此类。
 */
public class NemoSdk {

    private static final String TAG = NemoSdk.class.getName();

    /**
     * Set by init to the package name, an underscore and the signing fingerprint, e.g. "com.demo"
     * + "_" + fingerprint; it stays empty until init runs.
     */
    public static String appKey = "";

    /**
     * Static so the static getServerAddress can read it; init assigns it, and makeCallMeeting and
     * getServerAddress read it, so init must run before them.
     */
    private static Settings settings;
    private OpenApiCallback openApiCallback;
    private MeetingCallback meetingCallback;
    private NemoCallback nemoCallback;
    private H323Callback h323Callback;
    private TvboxCallback tvboxCallback;
    private static final String SDK_VERSION = "1.0";
    /**
     * Copied from the Meeting in makeCallMeeting and read again by the later message handlers,
     * which rebuild Meeting and Nemo results and remote URIs from them; the password is stored
     * through toStr with "" as its fallback.
     */
    private String callNumber,meetingPassword;
    private OpenApiUser openApiUser;
    /**
     * volatile so a thread that passes the unlocked check in getInstance sees a fully constructed
     * object.
     */
    private volatile static NemoSdk instance;

    /**
     * Receives the call-state (3003) and participant-count (3024) messages; while it is null those
     * messages are dropped.
     */
    private CallListener callListener;

    /**
     * Created in onServiceConnected and registered with the service so that its replies reach
     * MessageHandler.
     */
    private Messenger messenger;
    /**
     * The caller's user from makeCallMeeting; startCallUrlInfo, makeCallByExtId and the login
     * response read its fields.
     */
    private User user;
    private Context context;
    /**
     * Selects which callback receives results and failures in the message handlers;
     * makeCallMeeting sets MEETING, and handleCallUrlResponse rejects server number types that do
     * not match it.
     */
    private CallType callType;

    private ImageLoader imageLoader;
    /**
     * Built by handleCallUrlResponse for the callee and read later by handleCheckPasswordResponse,
     * so the password check relies on the call-URL reply having stored it first.
     */
    private UserDevice userDevice;

    /**
     * Null until onServiceConnected and null again after the service disconnects. Every caller
     * except makeCallMeeting and checkCloudMeetingPassword uses it without a null check, so those
     * callers need the service bound.
     */
    private IServiceAidl callService;

    /**
     * Private so instances come only from getInstance.
     */
    private NemoSdk() {
    }

    /**
     * 获取NemoSdk实例
     */
    public static NemoSdk getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check under the class lock stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (NemoSdk.class) {
                if (instance == null) {
                    instance = new NemoSdk();
                }
            }
        }
        return instance;
    }

    public IServiceAidl getCallService() {
        return callService;
    }

    /**
     * 做一些初始化工作。
     * 1. 开启通话服务。
     *
     * @param settings 封装了一些可选项的设置
     */
    public void init(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;


        // PrivateCloudUtils is initialised before its address is set; private-cloud mode points
        // both it and the REST host at the configured address, otherwise the address is cleared
        // and the REST host is the dev or production host chosen by the debug flag.
        PrivateCloudUtils.init(this.context);
        if(this.settings.isPrivateCloudMode()){
            PrivateCloudUtils.setPrivateCloudAddress(this.settings.getPrivateCloudAddress());
            ApiUrls.setHost(this.settings.getPrivateCloudAddress());
        }else {
            PrivateCloudUtils.setPrivateCloudAddress("");
            ApiUrls.setHost(this.settings.isDebug() ? "dev.videocall.example" : "www.videocall.example");
        }

        ResourceUtils.init(this.context);

        CallSdkJni.initNativeLibraries();
        LogSettings.init(
            ".valvirex.sdk." + this.context.getPackageName(), "com.valvirex.sdk.log",
            "sdk_logcat.log", "sdk.zip");
        SdkLogImpl.getInstance().initSdkLog(SDK_VERSION);
        L.setLogImpl(this.context, SdkLogImpl.getInstance());
        LogUtils.initializeLogging(this.context);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(this.context);
        Signature.init(this.context.getPackageResourcePath());
        LoginInfoUtil.init(this.context.getApplicationContext());
        DeviceInfoUtils.init(this.context.getApplicationContext());
        AlertUtil.init(this.context.getApplicationContext());

        // The same provider supplies the service name again in bindCallService, so starting and
        // binding target one service.
        String serviceName = ServiceNameProvider.getServiceName(this.context);
        L.i(TAG, "init: serviceName: " + serviceName);
        Intent startServiceIntent = new Intent(serviceName);
        // Android requires explicit intents to start and bind services, so the implicit intent is
        // converted to an explicit one first.
        Intent explicitService = new Intent(IntentUtils.createExplicitFromImplicitIntent(context,
            startServiceIntent));
        // Starting the service before binding keeps it running on its own, rather than only while
        // a binding holds it.
        this.context.startService(explicitService);

        // Binding is asynchronous: callService stays null until onServiceConnected, so a call
        // placed right after init can fail with "not bound yet".
        bindCallService();
        Signature.init(this.context.getPackageResourcePath());
        appKey = this.context.getPackageName() + "_" + Signature.getFingerprint() ;
        L.i(TAG, "init ok, package: " + appKey + ", settings: " + settings.toString());
    }


    /**
     * Starts joining a meeting: the immediate checks report failures through callback with
     * Result(0, message) and return, while success and later failures arrive asynchronously
     * through the message handlers. Needs init first, since settings is read.
     */
    public void makeCallMeeting(Meeting meeting, User me, MeetingCallback callback) {
        L.i(TAG, "makeCallMeeting: called");
        // The callback and call type are stored first so every early failure below and every later
        // handler can reach them.
        this.meetingCallback = callback;
        this.callType = CallType.MEETING;

        if (meeting == null || BaseUtils.isEmpty(meeting.getNumber())) {
            L.e(TAG, "makeCallMeeting: callNumber is null or empty");
            if (this.meetingCallback != null) {
                this.meetingCallback.onResult(
                    meeting, new Result(0, "makeCallMeeting: callNumber is null or empty"));
            }
            return;
        }

        // Login mode needs a positive id and a security key because they go into the saved login
        // response; guest mode needs only a display name, used to create a temporary user. For
        // example, a user with id 0 in login mode is rejected.
        if (settings.isLoginMode()) {
            if (me == null || me.getId() <= 0 || BaseUtils.isEmpty(me.getSecurityKey())) {
                L.e(TAG, "makeCallMeeting: me is null or id is 0 or securityKey is empty ");
                if (this.meetingCallback != null) {
                    this.meetingCallback
                        .onResult(meeting, new Result(0,
                            "makeCallMeeting: me is null or id is 0 or securityKey is empty "));
                }
                return;
            }
        } else {
            if (me == null || BaseUtils.isEmpty(me.getDisplayName())) {
                L.e(TAG, "makeCallMeeting: me is null or displayName is empty ");
                if (this.meetingCallback != null) {
                    this.meetingCallback.onResult(meeting,
                        new Result(0, "makeCallMeeting: me is null or displayName is empty "));
                }
                return;
            }
        }

        // Stored before the service check, so these fields hold the new meeting even when the call
        // stops there.
        this.callNumber = meeting.getNumber();
        this.meetingPassword = BaseUtils.toStr(meeting.getPassword(),"");
        this.user = me;

        // The service binding from init is asynchronous: until it is connected, the join fails
        // through the callback.
        if (getCallService() == null) {
            L.e(TAG, "makeCallMeeting: call service is not bound yet");
            if (this.meetingCallback != null) {
                this.meetingCallback.onResult(meeting, new Result(0, "makeCallMeeting: call service is not bound yet"));
            }
            return;
        }

        // Logs out any current session before the new login.
        logout();

        // Login mode saves a response built from the user's id and key; guest mode creates a
        // temporary user, whose reply arrives as message 5001.
        if (settings.isLoginMode()) {
            LoginResponse response = LoginResponseBuilder.buildLoginResponse(user, settings.isDebug());
            L.i(TAG, "makeCallMeeting: " + response.toString());
            try {
                // After saving, the flow continues only through messages from the service.
                getCallService().saveLogin(response);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (this.meetingCallback != null) {
                    this.meetingCallback.onResult(meeting, new Result(0, "aidl exception when call init login response"));
                }
            }
        } else {
            makeCallByExtId();
        }

    }





    /**
     * 通知服务通话断开
     */
    public void notifyCallDisconnected() {
        try {
            // Passes the localized "call_disconnected" text through sdkDropCall. Needs the
            // service bound.
            getCallService().sdkDropCall(context.getString(ResourceUtils.getResStringID("call_disconnected")));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connecting fills callService and registers a Messenger so the service can post replies;
     * disconnecting clears callService, after which makeCallMeeting reports the service as not
     * bound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            callService = IServiceAidl.Stub.asInterface(service);
            messenger = createMessenger();
            if (messenger != null) {
                try {
                    // Registering is what routes the service's numbered replies to MessageHandler;
                    // if it throws, no replies arrive.
                    callService.registerMessenger(messenger);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            callService = null;
        }

    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks above
     * fill or clear callService.
     */
    private void bindCallService() {
        Intent bindServiceIntent = new Intent(ServiceNameProvider.getServiceName(context));
        Intent explicitBindIntent = new Intent(IntentUtils.createExplicitFromImplicitIntent(context,
            bindServiceIntent));
        context.bindService(explicitBindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Triggered by message 1000; asks the service for the call URL of the stored number, and the
     * answer comes back as message 4600. With no user, an empty display name is sent.
     */
    private void startCallUrlInfo() {

        String displayName = "";
        if (user != null) {
            displayName = user.getDisplayName();
        }
        try {
            getCallService().getCallUrlInfo(this.callNumber, displayName);
        } catch (RemoteException e) {
            // The remote failure is reported to the meeting callback; it does not escape the
            // message dispatch that called this.
            L.e(TAG, "startCallUrlInfo: aidl exception when call call url info", e);
            if (meetingCallback != null)
                meetingCallback.onResult(new Meeting(callNumber, meetingPassword), Result.fail("aidl exception when call call url info"));
        }

    }

    /**
     * Guest-mode path: asks the service to create a temporary user from the settings' ext ID, the
     * encoded display name and the external user id with "" as fallback; the reply is message
     * 5001. Needs user to be set, which makeCallMeeting ensures before calling it.
     */
    private void makeCallByExtId() {
        String displayName = CharacterUtils.toChineseHex(user.getDisplayName());
        try {
            getCallService().createTempUser(settings.getExtID(), displayName,
                    BaseUtils.toStr(user.getExternalUserId(), ""));
        } catch (RemoteException e) {
            e.printStackTrace();
            if (meetingCallback != null)
                meetingCallback.onResult(new Meeting(callNumber, meetingPassword), Result.fail("aidl exception when call invite to meeting"));
        }
    }

    /**
     * Returns the telephony device id when the system service is a TelephonyManager and the id is
     * non-empty, and falls back to Build.SERIAL otherwise, for example on a device without
     * telephony.
     */
    private String getDeviceId(Context context) {
        String deviceId;
        Object systemService = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) systemService;
            deviceId = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        }

        return Build.SERIAL;
    }

    /**
     * Logs in the temporary user from message 5001, sending the CPU frequency, core count and name
     * read from CpuInfoStore.
     */
    private void login(OpenApiUser user) {
        CpuInfoStore cpuInfoStore = new CpuInfoStore(context);
        try {
            // Sends the credentials together with the CPU details and the device id from
            // getDeviceId.
            getCallService().login(new LoginParams(user.getUserName(), user.getPassword(),
                cpuInfoStore.getCpuFrequency(), cpuInfoStore.getCpuCoreCount(),
                cpuInfoStore.getCpuName(), getDeviceId(context), 1));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private Messenger createMessenger() {

        return new Messenger(new MessageHandler(this));
    }

    /**
     * Turns the service's Messenger replies into calls on NemoSdk; it is static and reaches the
     * SDK only through the owner handed to handleMessage.
     */
    private static final class MessageHandler extends SafeHandler {

        private MessageHandler(NemoSdk owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Object owner, Message msg) {
            // The owner arrives as Object from SafeHandler and is cast back to NemoSdk.
            dispatch((NemoSdk) owner, msg);
        }

        public void dispatch(NemoSdk nemoSdk, Message msg) {
            L.i(TAG, String.format(Locale.US, "handleMessage, msg.what:%d, msg.arg1:%d",
                msg.what, msg.arg1));
            // Codes not listed fall to default and are ignored.
            switch (msg.what) {
                // create temp user response
                case 5001:
                    nemoSdk.handleCreateTmpUserResponse(msg);
                    break;
                // open api response
                case 5000:
                    nemoSdk.handleOpenApiResponse(msg);
                    break;
                // call url response
                case 4600:
                    nemoSdk.handleCallUrlResponse(msg);
                    break;
                // cloud meeting password check response
                case 4601:
                    nemoSdk.handleCheckPasswordResponse(msg);
                    break;
                // call state changed
                case 3003:
                    CallState state = (CallState) msg.getData().getSerializable("state");
                    int callIndex = msg.getData().getInt("callIndex");
                    String reason = msg.getData().getString("reason");
                    nemoSdk.notifyCallState(state);
                    break;
                // participants count changed
                case 3024:
                    nemoSdk.notifyParticipantsCount((msg.getData().getInt("participantsCount")));
                    break;
                // call url info requested
                case 1000:
                    nemoSdk.startCallUrlInfo();
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Reports an open API reply only when openApiCallback is set: code 200 carries an OpenApiConf
     * whose meeting number and password form the Meeting, and any other code is a failure with
     * that code and a null meeting.
     */
    private void handleOpenApiResponse(Message msg) {
        if (openApiCallback != null){
            if (msg.arg1 == 200){
                OpenApiConf response = (OpenApiConf) msg.obj;
                openApiCallback.onResult(new Meeting(response.getMeetingNumber(), response.getPassword()),Result.succeed());
            }else {
                openApiCallback.onResult(null, Result.fail(msg.arg1, "rest api error"));
            }
        }

    }

    /**
     * Code 200 carries the temporary OpenApiUser, which is stored and logged in; any other code
     * fails through the NEMO, MEETING or H323 callback matching callType with msg.arg1 as the
     * code, e.g. 403 gives Result.fail(403, ...).
     */
    private void handleCreateTmpUserResponse(Message msg) {
        if (msg.arg1 == 200) {
            openApiUser = (OpenApiUser) msg.obj;
            login(openApiUser);
        } else {
            if (callType == CallType.NEMO){
                if (nemoCallback != null)
                    nemoCallback.onResult(new Nemo(callNumber), Result.fail(msg.arg1, "create temp user error "));
            }else if (callType == CallType.MEETING){
                if (meetingCallback != null)
                    meetingCallback.onResult(new Meeting(callNumber,meetingPassword), Result.fail(msg.arg1, "create temp user error "));
            }else if (callType == CallType.H323){
                if (h323Callback != null)
                    h323Callback.onResult(callNumber, Result.fail(msg.arg1, "create temp user error "));
            }
            L.e(TAG, "handleCreateTmpUserResponse: create temp user error  " + msg.arg1);
        }
    }

    private void notifyParticipantsCount(int participantsCount) {
        if (callListener != null){
            callListener.onParticipantsCountChanged(participantsCount);
        }
    }

    private void notifyCallState(CallState state) {
        if (callListener != null){
            callListener.onCallStateChanged(state);
        }
    }

    /**
     * Handles message 4600: on code 200, msg.obj is the call-URL data and its number type,
     * compared ignoring case, decides the call; a type that needs a different callType fails
     * through that type's callback, and each accepted type stores userDevice and either checks the
     * password or launches the call screen.
     */
    private void handleCallUrlResponse(Message msg) {
        if (msg.arg1 == 200) {
            CallUrlInfoRestData response = (CallUrlInfoRestData) msg.obj;
            // Cleared first so a reply that builds no device leaves no device from an earlier call
            // for handleCheckPasswordResponse.
            userDevice = null;
            if (response.getNumberType().equalsIgnoreCase("CONFERENCE")) {
                if (callType != CallType.MEETING){
                    L.e(TAG, "handleCallUrlResponse: current call type is not support, server call type is cmr. ");
                    if (meetingCallback != null){
                        meetingCallback.onResult(new Meeting(callNumber, meetingPassword),
                            Result.fail("handleCallUrlResponse: current call type is not support, server call type is cmr. "));
                    }
                }else {
                    // Password-protected conferences wait for the check reply (message 4601)
                    // before starting; others start at once as a conference.
                    if (response.isEnablePwd()) {
                        userDevice = new UserDevice();
                        userDevice.setNemoNumber(callNumber);
                        userDevice.setType(2);
                        userDevice.setAvatar(response.getAvatar());
                        userDevice.setDisplayName(response.getDisplayName());
                        // The id is the value part of the call URL parsed as a long; Long.valueOf
                        // throws NumberFormatException if that part is not numeric.
                        userDevice.setId(Long.valueOf(RemoteUri.getUriValue(response.getCallUrl())));
                        checkCloudMeetingPassword(callNumber,meetingPassword);
                    }else {
                        userDevice = new UserDevice();
                        userDevice.setNemoNumber(callNumber);
                        userDevice.setType(2);
                        userDevice.setAvatar(response.getAvatar());
                        userDevice.setDisplayName(response.getDisplayName());
                        userDevice.setId(Long.valueOf(RemoteUri.getUriValue(response.getCallUrl())));
                        startConferenceCall(userDevice,true);
                    }

                }

            } else if (response.getNumberType().equalsIgnoreCase("VIRTUALNEMO")) {
                // A protected virtual number goes through the same password check, and a 200 from
                // it then starts a conference call through handleCheckPasswordResponse rather than
                // startVirtualNemoCall.
                if (response.isEnablePwd()) {
                    userDevice = new UserDevice();
                    userDevice.setNemoNumber(callNumber);
                    userDevice.setType(2);
                    userDevice.setAvatar(response.getAvatar());
                    userDevice.setDisplayName(response.getDisplayName());
                    userDevice.setId(Long.valueOf(RemoteUri.getUriValue(response.getCallUrl())));
                    checkCloudMeetingPassword(callNumber,meetingPassword);
                } else {
                    userDevice = new UserDevice();
                    userDevice.setNemoNumber(callNumber);
                    userDevice.setType(2);
                    userDevice.setAvatar(response.getAvatar());
                    userDevice.setDisplayName(response.getDisplayName());
                    userDevice.setId(Long.valueOf(RemoteUri.getUriValue(response.getCallUrl())));
                    startVirtualNemoCall(userDevice);
                }
            }else if (response.getNumberType().equalsIgnoreCase("NEMO")){
                if (callType != CallType.NEMO){
                    L.e(TAG, "handleCallUrlResponse: current call type is not support, server call type is nemo number. ");
                    if (nemoCallback != null){
                        nemoCallback.onResult(new Nemo(callNumber),
                            Result.fail("handleCallUrlResponse: current call type is not support, server call type is nemo number. "));
                    }
                }else {
                    userDevice = new UserDevice();
                    userDevice.setNemoNumber(callNumber);
                    userDevice.setType(2);
                    userDevice.setAvatar(response.getAvatar());
                    userDevice.setDisplayName(response.getDisplayName());
                    // Plain NEMO numbers take the device id from the reply instead of parsing the
                    // call URL, and start as a non-conference call.
                    userDevice.setId(response.getDeviceId());
                    startConferenceCall(userDevice,false);
                }
            }else if (response.getNumberType().equalsIgnoreCase("APP")){
                // app numbers are not called from here
            }else if (response.getNumberType().equalsIgnoreCase("H323")){
                if (callType != CallType.H323){
                    L.e(TAG, "handleCallUrlResponse: current call type is not support, should call type is h323. ");
                    if (h323Callback != null){
                        h323Callback.onResult(callNumber,
                            Result.fail("handleCallUrlResponse: current call type is not support, should call type is h323. "));
                    }
                }else {
                    // H323 devices get no id; startH323Call builds the remote URI from callNumber
                    // instead.
                    userDevice = new UserDevice();
                    userDevice.setNemoNumber(callNumber);
                    userDevice.setType(2);
                    userDevice.setAvatar(response.getAvatar());
                    userDevice.setDisplayName(response.getDisplayName());

                    startH323Call(userDevice);
                }
            }else if (response.getNumberType().equalsIgnoreCase("TVBOX")){
                if (callType != CallType.TVBOX){
                    L.e(TAG, "handleCallUrlResponse: current call type is not support, should call type is box. ");
                    if (tvboxCallback != null){
                        tvboxCallback.onResult(callNumber,
                            Result.fail("handleCallUrlResponse: current call type is not support, should call type is box. "));
                    }
                }else {
                    userDevice = new UserDevice();
                    userDevice.setNemoNumber(callNumber);
                    userDevice.setType(2);
                    userDevice.setAvatar(response.getAvatar());
                    userDevice.setDisplayName(response.getDisplayName());
                    userDevice.setId(Long.valueOf(RemoteUri.getUriValue(response.getCallUrl())));
                    startTvboxCall(userDevice);
                }
            }

        } else {
            // For codes other than 500, msg.obj is a RestMessage supplying the code and user
            // message; for 500 the code is 500 with a generic message. For example, a 404 reply
            // reports the RestMessage's own error code, not 404.
            int errorCode = 0;
            String message = "rest api error ";
            if (msg.arg1 != 500) {
                RestMessage restMessage = (RestMessage) msg.obj;
                errorCode = restMessage.getErrorCode();
                message = restMessage.getUserMessage();
            }else {
                errorCode = msg.arg1;
            }
            Result result = Result.fail(errorCode, message);

            if (callType == CallType.NEMO){
                if (nemoCallback != null)
                    nemoCallback.onResult(new Nemo(callNumber), result);
            }else if (callType == CallType.MEETING){
                if (meetingCallback != null)
                    meetingCallback.onResult(new Meeting(callNumber,meetingPassword), result);
            }else if (callType == CallType.H323){
                if (h323Callback != null)
                    h323Callback.onResult(callNumber, result);
            }

            logout();



        }

    }


    /**
     * Launches CallActivity for a virtual number, addressing the device id as a NEMONO URI and
     * marking the call as not a virtual conference.
     */
    private void startVirtualNemoCall(UserDevice userDevice) {
        Intent sipCallIntent = new Intent(context, CallActivity.class);
        CallIntent.putCallInfo(sipCallIntent, "intent.action.call.out_call",null, userDevice,
                PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.NEMONO)
                        .getUri(),"","app_contact");
        sipCallIntent.putExtra("isSvcOrHard",true);
        sipCallIntent.putExtra("isVirtualConference", false);
        sipCallIntent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        // NEW_TASK is needed because context may be a non-Activity context, from which Android
        // starts activities only in a new task.
        sipCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sipCallIntent);
    }


    /**
     * Reports success before launching, to the meeting callback for conferences and the nemo
     * callback otherwise. Conferences dial the meeting number as a CONFNO URI, with "**" and the
     * password appended when one is set, e.g. "123" and "456" give "123**456"; other calls dial
     * the device id as a HARD URI.
     */
    private void startConferenceCall(UserDevice userDevice,boolean isConference) {
        if (isConference){
            if (meetingCallback != null){
                meetingCallback.onResult(new Meeting(callNumber, meetingPassword), Result.succeed());
            }
        }else {
            if (nemoCallback != null){
                nemoCallback.onResult(new Nemo(callNumber), Result.succeed());
            }
        }
        Intent sipCallIntent = new Intent(context, CallActivity.class);
        if(isConference){
            if (!BaseUtils.isEmpty(meetingPassword)) {
                CallIntent.putCallInfo(sipCallIntent, "intent.action.call.out_call",null, userDevice,
                        PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                        new RemoteUri(callNumber + "**" + meetingPassword, DeviceType.CONFNO)
                                .getUri(),"","app_telephone");
            }else {
                CallIntent.putCallInfo(sipCallIntent, "intent.action.call.out_call",null, userDevice,
                        PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                        new RemoteUri(callNumber, DeviceType.CONFNO)
                                .getUri(),"","app_telephone");
            }
        }else {
            CallIntent.putCallInfo(sipCallIntent, "intent.action.call.out_call",null, userDevice,
                    PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                    new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.HARD)
                            .getUri(),"","app_contact");
        }

        sipCallIntent.putExtra("isSvcOrHard",true);

        // The isConference flag is passed on as isVirtualConference, so the call screen treats
        // only meetings as virtual conferences.
        sipCallIntent.putExtra("isVirtualConference", isConference);
        sipCallIntent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        sipCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sipCallIntent);


    }

    /**
     * Public, but it reads callNumber and h323Callback, so it relies on those fields being set
     * earlier; success is reported before CallActivity starts, dialing callNumber as an H323 URI.
     */
    public void startH323Call(UserDevice userDevice){
        if (h323Callback != null){
            h323Callback.onResult(callNumber, Result.succeed());
        }
        Intent sipCallIntent = new Intent(context, CallActivity.class);
        CallIntent.putCallInfo(sipCallIntent, "intent.action.call.out_call",null, userDevice,
                PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                new RemoteUri(String.valueOf(callNumber), DeviceType.H323)
                        .getUri(),"","app_contact");
        sipCallIntent.putExtra("isSvcOrHard",true);
        sipCallIntent.putExtra("isVirtualConference", false);
        sipCallIntent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        sipCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sipCallIntent);
    }

    /**
     * Reports success to tvboxCallback, then dials the device id as a TVBOX URI.
     */
    private void startTvboxCall(UserDevice userDevice) {
        if (tvboxCallback != null){
            tvboxCallback.onResult(callNumber, Result.succeed());
        }
        Intent sipCallIntent = new Intent(context, CallActivity.class);
        CallIntent.putCallInfo(sipCallIntent, "intent.action.call.out_call", null,userDevice,
                PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo,
                new RemoteUri(String.valueOf(userDevice.getId()), DeviceType.TVBOX)
                        .getUri(),"","app_contact");

        sipCallIntent.putExtra("isSvcOrHard",true);
        sipCallIntent.putExtra("isVirtualConference", false);
        sipCallIntent.putExtra("virtualConferenceName", userDevice.getDisplayName());
        sipCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sipCallIntent);

    }

    /**
     * The service's answer arrives as message 4601 and is handled by handleCheckPasswordResponse.
     */
    private void checkCloudMeetingPassword(String meetingNumber, String password) {
        try {
                // When the service is not bound or the call fails, the meeting callback is told.
                if (getCallService() != null) {
                    getCallService().checkCloudMeetingPassword(meetingNumber, password);
                    return;
                }
        } catch (RemoteException e) {
            L.e(TAG, "checkCloudMeetingPassword: aidl error", e.getCause());
        }
        if (meetingCallback != null)
            meetingCallback.onResult(new Meeting(callNumber, meetingPassword), Result.fail("checkCloudMeetingPassword: aidl error"));

    }

    /**
     * Code 200 starts the conference with the userDevice stored by handleCallUrlResponse; any
     * other code reports a wrong password with that code and logs out of the service.
     */
    private void handleCheckPasswordResponse(Message msg) {
        if (msg.arg1 == 200) {
            startConferenceCall(userDevice,true);
        } else {
            L.e(TAG, "handleCheckCloudMeetingPasswordResponse: wrong meeting password. ");
            if (meetingCallback != null)
                meetingCallback.onResult(new Meeting(callNumber, meetingPassword), Result.fail(msg.arg1,"wrong meeting password. "));
            logout();
        }
    }

    /**
     * May be set or replaced at any time; passing null stops call-state and participant updates.
     */
    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }


    /**
     * Logs out on the service rather than ending a media call. Requires the service bound.
     */
    private void logout(){
        try {
            getCallService().logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the private-cloud address when PrivateCloudUtils is in private-cloud mode, else the
     * dev or production host from settings; settings is read only in the second case, which needs
     * init to have run.
     */
    public static String getServerAddress(){
        return  PrivateCloudUtils.isPrivateCloudMode() ? PrivateCloudUtils.getPrivateCloudAddress() : settings.isDebug() ? "dev.videocall.example" : "www.videocall.example";
    }

}
