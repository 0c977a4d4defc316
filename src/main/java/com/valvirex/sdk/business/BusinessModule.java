/*
 * Holds a logged-in user's cloud data in memory and runs every cloud HTTP exchange on one
 * single-thread executor. A public request method queues call, which runs fetch. fetch sends
 * through send, parses the reply with Gson, passes a successful result to a Keep callback that
 * edits the in-memory lists, records the code in loaded, and then broadcasts. keepLogin sets the
 * static security key and user, then queues sync to refill every list. Query, count and
 * mark-as-read methods work only on those in-memory copies and never contact the server.
 */
package com.valvirex.sdk.business;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.log.L;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.j256.ormlite.dao.EagerForeignCollection;
import com.j256.ormlite.dao.ForeignCollection;
import com.valvirex.sdk.FeatureFlags;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
import com.valvirex.sdk.prefs.LocalConfigStore;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.CallUrlInfoRestData;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.RestMessage;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.sdk.service.SdkServiceProxy;
import com.valvirex.sdk.url.ApiUrls;

import net.jalvovia.HttpUrlBuilder;
import net.jalvovia.method.DeleteRequest;
import net.jalvovia.method.GetRequest;
import net.jalvovia.method.HttpRequest;
import net.jalvovia.method.PostRequest;
import net.jalvovia.method.PutRequest;
import net.jalvovia.response.HttpResponse;
import net.jalvovia.signature.SignatureUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 业务模块：经 HTTP 与视频云交互。入会的流程为 createTempUser（5001）、login（1000）、
 * getCallUrlInfo（4600）、checkConferencePwd（4601），结果以消息发给客户端。
 * 请求在同一个线程上依次执行，所以先发出的 logout 一定在下一次 login 之前完成。
 * 其余请求的结果也以消息发给客户端：what 为各方法注明的代码，arg1 为状态码，成功时 obj 为应答，
 * 出错时为 RestMessage（500 时为空）。登录后取回的数据（终端、联系人、小鱼圈、通知、录像、相册、配置）
 * 留在内存中，查询、计数和标为已读的方法都由它回答，登出时清空。
 */
public class BusinessModule extends BaseModule {

    private static final String TAG = "BusinessModule";

    /**
     * One thread serializes every request, sync, logout and upload, so a long sync delays every
     * call queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** 相册图片和小鱼圈成员为 ForeignCollection，解析时放进不连数据库的 EagerForeignCollection */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(ForeignCollection.class,
            (InstanceCreator<ForeignCollection<?>>) type -> newForeignCollection()).create();
    private final ApiUrls apiUrls = new ApiUrls();
    private final LocalConfigStore configStore;
    /**
     * The current login; null means logged out. send reads it to decide whether to sign, and the
     * login getters read it.
     */
    private volatile LoginResponse loginResponse;
    /**
     * Not cleared by logout, so moveLoginInfo can restore it later.
     */
    private volatile LoginResponse lastLogin;
    private volatile String kickedOutPrompt;
    /** 为 extId 入会建的临时用户，它登录后不取账号数据，入会不必等 */
    private volatile String tempUser;

    /**
     * Copy-on-write lists, so callers can iterate them from their own threads without a
     * ConcurrentModificationException while the executor replaces or edits them. Getters hand out
     * copies or filtered lists, never these.
     */
    private final List<UserProfile> contacts = new CopyOnWriteArrayList<>();
    private final List<UserDevice> devices = new CopyOnWriteArrayList<>();
    private final List<NemoCircle> circles = new CopyOnWriteArrayList<>();
    private final List<Notification> notifications = new CopyOnWriteArrayList<>();
    private final List<VodFile> vodFiles = new CopyOnWriteArrayList<>();
    private final List<VodFile> homelessVods = new CopyOnWriteArrayList<>();
    private final List<Album> albums = new CopyOnWriteArrayList<>();
    private final List<UploadFile> uploadFiles = new CopyOnWriteArrayList<>();
    private final List<KeyNemoEvent> keyEvents = new CopyOnWriteArrayList<>();
    private final List<NemoNettoolAdvice> advices = new CopyOnWriteArrayList<>();
    /**
     * Every list that logout clears. A new list field must be added here too, or its data outlives
     * logout.
     */
    private final List<List<?>> kept = Arrays.<List<?>>asList(contacts, devices, circles, notifications, vodFiles,
            homelessVods, albums, uploadFiles, keyEvents, advices);
    /**
     * Single values refreshed by sync or by their own calls, and set back to null by logout.
     */
    private volatile UserConfig userConfig;
    private volatile VodStorageSpace storageSpace;
    private volatile Promotion promotion;
    private volatile LayerOperation layerOperation;
    private volatile WelcomeOperation welcomeOperation;
    /** 已成功取回的数据，以取回时的消息代码记 */
    private final Set<Integer> loaded = new CopyOnWriteArraySet<>();

    public BusinessModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.BUSINESS_MODULE, context, clients);
        configStore = new LocalConfigStore(context);
    }

    @Override
    public void destroy() {
        // Stops accepting new work; tasks already queued still run.
        executor.shutdown();
    }

    /** 为 extId 建临时用户，displayName 已转为十六进制（5001） */
    public void createTempUser(String extId, String displayName, String externalUserId) {
        // The Keep stores the new user's name, which login later compares with the name being
        // logged in.
        call(5001, new PostRequest(apiUrls.getSdkUserUrl(extId, displayName, externalUserId)), null, OpenApiUser.class,
                (OpenApiUser user) -> tempUser = user.getUserName());
    }

    /** 登录（4100）；成功后记下安全码和用户，通知客户端（1000）去查号码 */
    public void login(LoginParams params) {
        // Keep runs inside fetch before the 4100 broadcast, so a successful login reaches clients
        // as 1000 first and 4100 second. A failed login sends only 4100.
        call(4100, new PostRequest(apiUrls.getLoginUrl()), params, LoginResponse.class, (LoginResponse response) -> {
            // Sync is skipped only when the name equals tempUser, and params.getUserName() must be
            // non-null for the comparison.
            keepLogin(response, !params.getUserName().equals(tempUser));
            broadcastToClients(1000, 0, null, null);
        });
    }

    public void initLoginResponse(LoginResponse response) {
        // Takes a login obtained elsewhere without any request: it always queues a sync and
        // broadcasts 1000 on the caller's thread.
        keepLogin(response, true);
        broadcastToClients(1000, 0, null, null);
    }

    /** 记下登录的安全码和用户；sync 时随后取回账号数据 */
    private void keepLogin(LoginResponse response, boolean sync) {
        loginResponse = response;
        lastLogin = response;
        // The static key and user id are set before sync is queued, so every sync request is built
        // for this user.
        ApiUrls.setSecurityKey(response.getSecurityKey());
        ApiUrls.setUserId(response.getId());
        configStore.setUserId(response.getId());
        if (response.getUserProfile() != null) {
            // The display name goes to the push module only when the response includes a profile.
            container.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.PUSH_MODULE,
                    Message.obtain(null, 1000, response.getUserProfile().getDisplayName()));
        }
        if (sync) {
            // Sync is queued behind any work already waiting, not run inline.
            executor.execute(this::sync);
        }
    }

    /** 登出云端，清掉登录信息和取回的数据；未登录时什么也不做 */
    public void logout() {
        executor.execute(() -> {
            // The check runs on the executor thread after every earlier queued task, so it sees a
            // login whose request was queued before it.
            if (loginResponse == null) {
                return;
            }
            // The logout reply is ignored and nothing is broadcast; local state is cleared
            // whatever the server answers.
            send(new PostRequest(apiUrls.getLogoutUrl()), null);
            // Resets ApiUrls' static key and user id to no-user values.
            ApiUrls.setSecurityKey(null);
            ApiUrls.setUserId(0);
            for (List<?> list : kept) {
                list.clear();
            }
            loaded.clear();
            userConfig = null;
            storageSpace = null;
            promotion = null;
            layerOperation = null;
            welcomeOperation = null;
            kickedOutPrompt = null;
            // loginResponse is cleared last, while lastLogin stays.
            loginResponse = null;
        });
    }

    /** 登录后依次取回服务器地址、配置、联系人、终端及其小鱼圈、相册和关键事件、通知、录像、存储空间和运营内容 */
    private void sync() {
        // Each step runs in order on the executor and broadcasts its own code. A failed step
        // leaves its data untouched because Keep is skipped, and the next step still runs.
        fetch(4801, new GetRequest(ApiUrls.getServerConfigUrl()), null, ServerConfigResponse.class, ApiUrls::setServerConfig);
        // The locally saved net-mode setting is sent to the server on every sync, and the reply
        // becomes userConfig.
        boolean saveNetMode = configStore.isNetModeEnabled();
        fetch(4803, new PutRequest(apiUrls.getUserConfigUrl()), body("saveNetMode", saveNetMode), UserConfig.class, (UserConfig c) -> userConfig = c);
        load(4110, apiUrls.getBuddyListUrl(), UserProfile[].class, contacts);
        load(4201, apiUrls.getUserNemosUrl(), UserDevice[].class, devices);
        List<NemoCircle> nemoCircles = new ArrayList<>();
        List<Album> nemoAlbums = new ArrayList<>();
        List<KeyNemoEvent> events = new ArrayList<>();
        // The per-device loop uses devices as just reloaded above. Each device costs three
        // requests, broadcast as 4401, 4503 and 4212.
        for (UserDevice device : devices) {
            // A failed circle fetch adds null here; the nulls are removed after the loop.
            nemoCircles.add(fetch(4401, new GetRequest(apiUrls.getCircleOfNemoUrl(device.getId())), null, NemoCircle.class, null));
            // addAll skips a null array, so a failed album or favorites fetch just adds nothing.
            addAll(nemoAlbums, fetch(4503, new GetRequest(apiUrls.getAlbumRecordsUrl(device.getId())), null, Album[].class, null));
            addAll(events, fetch(4212, new GetRequest(apiUrls.getFavoritesUrl(device.getId())), null, KeyNemoEvent[].class, null));
        }
        nemoCircles.removeAll(Collections.singleton(null));
        // Circles, albums and key events are swapped in together after the loop, so they are
        // replaced even when some per-device fetches failed.
        replace(circles, nemoCircles);
        replace(albums, nemoAlbums);
        replace(keyEvents, events);
        load(4301, apiUrls.getSystemToUserUrl(), Notification[].class, notifications);
        load(4501, apiUrls.getRecordListUrl(), VodFile[].class, vodFiles);
        load(4502, apiUrls.getUnboundNemoFavoritesUrl(), VodFile[].class, homelessVods);
        // This queues a separate task through call instead of running inline, so storage space
        // arrives after the whole sync, including the 4804 step below.
        syncVodStorageSpace();
        // One reply carries four parts, each parsed from its own member. A missing member parses
        // to null.
        fetch(4804, new GetRequest(apiUrls.getOperationActivityUrl()), null, JsonObject.class, (JsonObject operations) -> {
            promotion = gson.fromJson(operations.get("promotion"), Promotion.class);
            layerOperation = gson.fromJson(operations.get("layerOperation"), LayerOperation.class);
            welcomeOperation = gson.fromJson(operations.get("welcomeOperation"), WelcomeOperation.class);
            // advices is cleared and refilled here rather than through replace, so a missing
            // nettoolAdvices member leaves it empty.
            advices.clear();
            addAll(advices, gson.fromJson(operations.get("nettoolAdvices"), NemoNettoolAdvice[].class));
        });
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public UserProfile getLoginUser() {
        // Read once into a local so a logout on the executor cannot null it between the check and
        // the use.
        LoginResponse response = loginResponse;
        return response == null ? null : response.getUserProfile();
    }

    public UserDevice getLoginDevice() {
        LoginResponse response = loginResponse;
        return response == null ? null : response.getUserDevice();
    }

    /** 查号码的类型和呼叫地址：200 带 CallUrlInfoRestData，500 不带内容，其余带 RestMessage（4600） */
    public void getCallUrlInfo(String number, String displayName) {
        call(4600, new GetRequest(ApiUrls.getCallUrlInfoUrl(number)), null, CallUrlInfoRestData.class, null);
    }

    /** 校验云会议室密码，只看状态码（4601） */
    public void checkConferencePwd(String meetingNumber, String password) {
        // A null type means nothing is parsed, so on success clients get only the status code with
        // a null obj.
        call(4601, new PostRequest(ApiUrls.getCloudMeetingValidationUrl(meetingNumber, password)),
                body("meetingNumber", meetingNumber, "password", password), null, null);
    }

    /** 为 extId 建一个会议（5000） */
    public void createConf(String extId, CreateMeetingParam param) {
        call(5000, new PostRequest(apiUrls.getSdkConferenceUrl(extId)), param, OpenApiConf.class, null);
    }

    /** 应答的处理：解析出的结果在发给客户端之前交给它保存 */
    private interface Keep<T> {
        /**
         * Runs on the executor thread with the parsed result before the broadcast, so clients are
         * told only after the in-memory data has changed. It also runs when the result is null.
         */
        void keep(T result);
    }

    private interface Match<T> {
        boolean test(T item);
    }

    /** 在请求线程上排队执行 fetch */
    private <T> void call(int what, HttpRequest request, Object body, Class<T> type, Keep<T> keep) {
        // Every public request goes through here, so requests reach the server in the order they
        // were made.
        executor.execute(() -> fetch(what, request, body, type, keep));
    }

    /**
     * 发出请求，把结果发给客户端并返回：arg1 为状态码，成功时 obj 为按 type 解析的应答（先交给 keep），
     * 500 以外的错误为 RestMessage，读不出时与 500 一样不带内容
     */
    private <T> T fetch(int what, HttpRequest request, Object body, Type type, Keep<T> keep) {
        // fetch runs on the calling thread. sync, keepBoundDevice and upload call it directly from
        // tasks already on the executor.
        HttpResponse response = send(request, body);
        T result = null;
        Object payload = null;
        if (response.isSuccess()) {
            // On success with no type, the result stays null. An empty body reads as "", which
            // Gson turns into null.
            result = type == null ? null : gson.<T>fromJson(text(response), type);
            if (keep != null) {
                keep.keep(result);
            }
            // Recorded only on success and cleared by logout; checkDataLoaded answers from this
            // set.
            loaded.add(what);
            payload = result;
        } else if (response.getCode() != 500) {
            try {
                payload = gson.fromJson(text(response), RestMessage.class);
            } catch (JsonParseException e) {
                L.e(TAG, "unreadable error reply: " + request.getUri(), e);
            }
        }
        // Status traced through: a success keeps the real code and the parsed result; an error
        // with a readable RestMessage keeps its own code; an error with no parsable message goes
        // out as 500. A 404 whose body is not JSON therefore reaches clients as arg1 500 with a
        // null obj.
        broadcastToClients(what, payload == null && !response.isSuccess() ? 500 : response.getCode(), payload, null);
        return result;
    }

    /** 取回一个列表，换掉 into 中原有的 */
    private <T> void load(int what, URI uri, Class<T[]> type, List<T> into) {
        // On failure Keep does not run, so the list keeps its old contents.
        fetch(what, new GetRequest(uri), null, type, (T[] items) -> replace(into, Arrays.asList(items)));
    }

    /**
     * 发出请求：byte[] 原样发送，其他 body 以 JSON 发送；已登录时以安全码对请求体签名。连不上时当作 500
     */
    private HttpResponse send(HttpRequest request, Object body) {
        L.i(TAG, request.getMethod() + " " + request.getUri());
        // Read once so the signing check and the key come from the same login, even if the login
        // changes meanwhile.
        LoginResponse login = loginResponse;
        if (body != null) {
            // Any body that is not a byte[] is turned into UTF-8 JSON by this Gson; for JSON the
            // content type is left as the request sets it.
            byte[] bytes = body instanceof byte[] ? (byte[]) body : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            request.setBody(bytes);
            if (body instanceof byte[]) {
                request.setContentType("application/octet-stream");
            }
            // The signature covers exactly the bytes sent, Base64-encoded without line breaks.
            // Requests without a body are never signed.
            if (login != null && login.getSecurityKey() != null) {
                request.addHeader("Signature", Base64.encodeToString(SignatureUtil.sign(login.getSecurityKey(), bytes), Base64.NO_WRAP));
            }
        }
        try {
            return request.execute();
        } catch (IOException e) {
            L.e(TAG, "request failed: " + request.getUri(), e);
            // An IOException becomes a made-up response with code 500, so the exception never
            // reaches callers and fetch reports 500.
            HttpResponse response = new HttpResponse();
            response.setCode(500);
            return response;
        }
    }

    private static String text(HttpResponse response) {
        // Decodes the whole backing array as UTF-8; null data gives "".
        return response.getData() == null ? "" : new String(response.getData().array(), StandardCharsets.UTF_8);
    }

    private static Map<String, Object> body(Object... pairs) {
        // LinkedHashMap keeps the pairs in argument order. Arguments alternate key and value, so
        // body("a", 1, "b", 2) gives {"a":1,"b":2}, and an odd count throws on the last key.
        // body() gives an empty JSON object.
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /** 在地址后加一个查询参数 */
    private static URI withParam(URI uri, String name, String value) {
        return URI.create(HttpUrlBuilder.build(uri.toString(), Collections.singletonMap(name, value)));
    }

    private static ForeignCollection<?> newForeignCollection() {
        try {
            // An eager collection with no DAO, used only as an in-memory holder for parsed items;
            // its checked SQLException is rethrown unchecked.
            return new EagerForeignCollection<>(null, null, null, null, null, false);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> void addAll(List<T> list, T[] items) {
        if (items != null) {
            list.addAll(Arrays.asList(items));
        }
    }

    private static <T> void replace(List<T> list, List<T> items) {
        list.clear();
        list.addAll(items);
    }

    private static <T> List<T> filter(List<T> list, Match<T> match) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (match.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** 第一个符合的；列表按时间由新到旧，所以也是最新的 */
    private static <T> T first(List<T> list, Match<T> match) {
        // The whole filtered list is built and the first element taken, so list order decides the
        // winner.
        List<T> found = filter(list, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 换掉符合的那一项，没有时加在最前 */
    private static <T> void put(List<T> list, Match<T> match, T item) {
        // A matching item is replaced in place and keeps its position. indexOf uses equals, so
        // among equal items the first one is replaced.
        T old = first(list, match);
        if (old != null) {
            list.set(list.indexOf(old), item);
        } else {
            // With no match, the item goes to the head, the newest position.
            list.add(0, item);
        }
    }

    private long myId() {
        UserProfile me = getLoginUser();
        // 0 when nobody is logged in.
        return me == null ? 0 : me.getId();
    }

    // ---- 账号 ----

    public boolean checkNeedLogin() {
        return loginResponse == null;
    }

    /** 上一次的登录，登出后仍在 */
    public LoginResponse getLastLoginUser() {
        return lastLogin;
    }

    /** 没有当前登录时，把上一次的登录移作当前登录；移了返回 true */
    public boolean moveLoginInfo() {
        // lastLogin is read once so the check and the restore use the same value.
        LoginResponse last = lastLogin;
        if (loginResponse != null || last == null) {
            return false;
        }
        // Restoring goes through keepLogin, so the key is set and a full sync is queued, but no
        // 1000 broadcast is sent here.
        keepLogin(last, true);
        return true;
    }

    /** 注册用的验证码，由云端以短信发出（4102） */
    public void sendActivationCode(String cellPhone, String countryCode, String channel) {
        call(4102, new PostRequest(apiUrls.getRegisterCodeUrl(channel)), body("cellPhone", cellPhone, "countryCode", countryCode), null, null);
    }

    /** 重设密码用的验证码（4103） */
    public void sendActivationCodeForResetPwd(String cellPhone, String countryCode, String channel) {
        call(4103, new PostRequest(apiUrls.getResetPasswordCodeUrl(channel)), body("cellPhone", cellPhone, "countryCode", countryCode), null, null);
    }

    /** 核对验证码（4104） */
    public void checkVerificationCode(String cellPhone, String code) {
        call(4104, new GetRequest(apiUrls.getVerifyCodeUrl(cellPhone, code)), null, null, null);
    }

    /** 注册，应答为新用户的资料（4101） */
    public void register(RegisterParams params) {
        call(4101, new PostRequest(apiUrls.getRegisterUrl()), params, UserProfile.class, null);
    }

    /** 改密码，要有原密码（4105） */
    public void changePassword(String oldPassword, String password) {
        UserProfile me = getLoginUser();
        // Without a login the cellPhone value is null.
        call(4105, new PutRequest(apiUrls.getPasswordUrl()), body("cellPhone", me == null ? null : me.getCellPhone(),
                "oldPassword", oldPassword, "password", password), null, null);
    }

    /** 凭验证码重设密码（4106） */
    public void changePasswordReset(String cellPhone, String verificationCode, String password) {
        call(4106, new PutRequest(apiUrls.getPasswordUrl()), body("cellPhone", cellPhone,
                "verificationCode", verificationCode, "password", password), null, null);
    }

    /** 改显示名，应答为新的资料（4107） */
    public void updateDisplayName(String displayName) {
        // Keep replaces the profile inside the current login, so getLoginUser returns the new name
        // afterwards.
        call(4107, new PutRequest(apiUrls.getUserProfileUrl()), body("displayName", displayName), UserProfile.class, this::keepProfile);
    }

    /** 上传头像（4108） */
    public void uploadProfilePicture(byte[] picture) {
        // A byte[] body goes out raw as octet-stream and is still signed over those bytes.
        call(4108, new PostRequest(apiUrls.getProfilePictureUrl()), picture, UserProfile.class, this::keepProfile);
    }

    private void keepProfile(UserProfile profile) {
        LoginResponse response = loginResponse;
        // If a logout has happened meanwhile, there is nothing to update.
        if (response != null) {
            response.setUserProfile(profile);
        }
    }

    /** 按手机号查用户（4109） */
    public void queryUser(String cellPhone) {
        call(4109, new GetRequest(apiUrls.getUserQueryUrl(cellPhone)), null, UserProfile.class, null);
    }

    /** 被挤下线时显示的提示 */
    public void updateUserKickedOutPrompt(String prompt) {
        kickedOutPrompt = prompt;
    }

    /** 本机终端的临时密钥（4111） */
    public void getTmpKey() {
        UserDevice device = getLoginDevice();
        // Device id 0 is used when no device is logged in.
        call(4111, new GetRequest(apiUrls.getDeviceTmpKeyUrl(String.valueOf(device == null ? 0 : device.getId()))), null, String.class, null);
    }

    public List<UserProfile> getContacts() {
        return new ArrayList<>(contacts);
    }

    /** 自己、联系人或小鱼圈中的用户 */
    public UserProfile getContactById(long userId) {
        // Candidates in order: self first, then contacts, then each circle's manager and members.
        // The first match wins, so self takes priority, and null entries such as a missing login
        // or manager never match.
        List<UserProfile> known = new ArrayList<>(contacts);
        known.add(0, getLoginUser());
        for (NemoCircle circle : circles) {
            known.add(circle.getManager());
            for (UserNemoCircle member : circle.getUsers()) {
                known.add(member.getUser());
            }
        }
        return first(known, user -> user != null && user.getId() == userId);
    }

    // ---- 好友 ----

    /** 取回邀请我、还未答复的用户（4410） */
    public void syncFriendInvitation() {
        call(4410, new GetRequest(apiUrls.getRequestedFriendInvitesUrl()), null, UserProfile[].class, null);
    }

    /** 接受 userId 的邀请，成为好友（4411） */
    public void agreeFriendInvitation(long userId) {
        // On success the new friend's profile is appended to contacts.
        call(4411, new PutRequest(apiUrls.getInvitationFriendUrl(String.valueOf(userId))), body(), UserProfile.class, contacts::add);
    }

    /** 按手机号邀请好友，并分享终端（4412） */
    public void inviteFriend(String cellPhone, long[] nemoIds, NemoPrivacy privacy) {
        call(4412, new PostRequest(apiUrls.getFriendInviteUrl()), body("cellPhone", cellPhone, "nemoIds", nemoIds, "privacy", privacy), null, null);
    }

    /** 请求加 contactId 为好友（4413） */
    public void addFriend(long contactId, String message, long[] nemoIds, NemoPrivacy privacy) {
        call(4413, new PostRequest(apiUrls.getFriendReqContactUrl(contactId)), body("message", message, "nemoIds", nemoIds, "privacy", privacy), null, null);
    }

    /** 同意 userId 的好友请求（4415） */
    public void agreeFriendReq(String userId, long[] nemoIds) {
        call(4415, new PutRequest(apiUrls.getAcceptFriendUrl(userId)), body("nemoIds", nemoIds), UserProfile.class, contacts::add);
    }

    /** 删除好友（4414） */
    public void removeFriend(long contactId) {
        call(4414, new DeleteRequest(apiUrls.getFriendContactUrl(contactId)), null, null,
                r -> contacts.removeAll(filter(contacts, user -> user.getId() == contactId)));
    }

    // ---- 终端 ----

    /** 按序列号绑定终端（4202） */
    public void bindDevice(long deviceId, String deviceSn) {
        call(4202, new PostRequest(apiUrls.getBindDeviceUrl(deviceId, deviceSn)), null, UserDevice.class, this::keepBoundDevice);
    }

    /** 按终端上显示的绑定码绑定（4203） */
    public void bindDeviceByCode(String code, long nemoId, String displayName) {
        call(4203, new PostRequest(apiUrls.getBindDeviceByCodeUrl()), body("code", code, "nemoId", nemoId, "displayName", displayName),
                UserDevice.class, this::keepBoundDevice);
    }

    /** 按绑定码绑定终端，bind 为 false 时只加入它的小鱼圈（4204） */
    public void addOrBindNemoByCode(String code, long nemoId, String displayName, boolean bind) {
        call(4204, new PostRequest(apiUrls.getAddOrBindNemoByCodeUrl()),
                body("code", code, "nemoId", nemoId, "displayName", displayName, "bind", bind), UserDevice.class, this::keepBoundDevice);
    }

    /** 记下新终端，并取回它的小鱼圈 */
    private void keepBoundDevice(UserDevice device) {
        keepDevice(device);
        // This runs inside the bind task's Keep, so the circle request follows the bind at once,
        // and clients get 4401 before the bind's own code.
        NemoCircle circle = fetch(4401, new GetRequest(apiUrls.getCircleOfNemoUrl(device.getId())), null, NemoCircle.class, null);
        if (circle != null) {
            keepCircle(circle);
        }
    }

    private void keepDevice(UserDevice device) {
        // A device with the same id is replaced in place; a new one goes to the front.
        put(devices, d -> d.getId() == device.getId(), device);
    }

    /** 解绑终端，它和它的小鱼圈从列表中去掉（4205） */
    public void unBindDevice(long deviceId) {
        // The device is looked up when the call is made, not when the reply arrives, and that same
        // object is removed on success.
        UserDevice device = getDeviceById(deviceId);
        call(4205, new PostRequest(apiUrls.getUnbindDeviceUrl(device == null ? null : device.getDeviceSn())), null, null, r -> {
            devices.remove(device);
            // The device's circle is dropped together with the device.
            circles.removeAll(filter(circles, c -> c.getNemoId() == deviceId));
        });
    }

    public UserDevice getDeviceById(long deviceId) {
        return first(devices, d -> d.getId() == deviceId);
    }

    /** 设备列表：自己绑定的和小鱼圈中的终端 */
    public List<UserDevice> getDevicesForDeviceList() {
        return new ArrayList<>(devices);
    }

    public List<WrappedDevice> getWrappedDevices() {
        List<WrappedDevice> wrapped = new ArrayList<>();
        for (UserDevice device : devices) {
            // Each device is paired with its kept circle, or with null when there is none.
            wrapped.add(new WrappedDevice(device, queryNemoCircleByDeviceId(device.getId())));
        }
        return wrapped;
    }

    public long countDevicesForDeviceList() {
        return devices.size();
    }

    /** 自己绑定的终端 */
    public List<UserDevice> getMyDevices() {
        long me = myId();
        // Devices whose owner id equals mine. The rest of the list came through circles.
        return filter(devices, d -> d.getUserId() == me);
    }

    public boolean isMyDevice(long deviceId) {
        UserDevice device = getDeviceById(deviceId);
        return device != null && device.getUserId() == myId();
    }

    public boolean hasNemo() {
        return !getMyDevices().isEmpty();
    }

    public Config getUserDeviceConfigById(long deviceId) {
        UserDevice device = getDeviceById(deviceId);
        return device == null ? null : device.getConfig();
    }

    /** 改终端配置（4206） */
    public void updateUserDeviceConfig(Config config) {
        // The reply is matched by its own nemo id, and a config for a device not kept here is
        // discarded.
        call(4206, new PutRequest(apiUrls.getNemoConfigUrl(config.getNemoId())), config, Config.class, c -> {
            UserDevice device = getDeviceById(c.getNemoId());
            if (device != null) {
                device.setConfig(c);
            }
        });
    }

    /** 终端处于隐私模式 */
    public boolean getPrivacyInDevice(long deviceId) {
        Config config = getUserDeviceConfigById(deviceId);
        return config != null && config.isPrivacy();
    }

    /** 上传终端头像（4207） */
    public void uploadNemoAvatar(long deviceId, byte[] avatar) {
        call(4207, new PostRequest(apiUrls.getNemoAvatarUrl(deviceId)), avatar, UserDevice.class, this::keepDevice);
    }

    /** 改终端名称（4208） */
    public void updateNemoName(String displayName, long deviceId) {
        call(4208, new PutRequest(apiUrls.getNemoDisplayNameUrl(deviceId)), body("displayName", displayName), UserDevice.class, this::keepDevice);
    }

    /** 登记终端的推送令牌（4209） */
    public void sendPushNotificationToken(String token, long deviceId) {
        call(4209, new PutRequest(apiUrls.getDeviceTokenUploadUrl(token, deviceId)), body(), null, null);
    }

    /** 按号码查终端（4210） */
    public void queryNemoByNumber(String nemoNumber, boolean validate) {
        call(4210, new GetRequest(apiUrls.getNemoNumberUrl(nemoNumber)), null, UserDevice.class, null);
    }

    /** 可呼叫的虚拟终端（云会议室）（4211） */
    public void getVirtualNemos() {
        call(4211, new GetRequest(apiUrls.getVnemoListUrl()), null, UserDevice[].class, null);
    }

    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        Map<String, String> avatars = new HashMap<>();
        for (UserDevice device : devices) {
            // HashMap.put overwrites, so for a repeated number the later device's avatar wins.
            avatars.put(device.getNemoNumber(), device.getAvatar());
        }
        return avatars;
    }

    public Map<Long, String> queryNemoAvatarsByNemoId() {
        Map<Long, String> avatars = new HashMap<>();
        for (UserDevice device : devices) {
            avatars.put(device.getId(), device.getAvatar());
        }
        return avatars;
    }

    /** 管理着某个小鱼圈，或只有一台终端且它在隐私模式 */
    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return !getMyNemoCircles().isEmpty() || (devices.size() == 1 && getPrivacyInDevice(devices.get(0).getId()));
    }

    public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) {
        return filter(keyEvents, e -> e.getNemoId() == deviceId);
    }

    public KeyNemoEvent queryKeyEventById(long id) {
        return first(keyEvents, e -> e.getId() == id);
    }

    /** 该录像的关键事件标为已播放 */
    public void markEventPlayed(long favoriteId) {
        // Every event tied to that favorite is flagged, locally only.
        for (KeyNemoEvent event : filter(keyEvents, e -> e.getFavoriteId() == favoriteId)) {
            event.setPlayed(true);
        }
    }

    public boolean hasUnreadNemoNettoolAdvice(long deviceId) {
        return queryUnreadNemoNettoolAdvice(deviceId) != null;
    }

    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceId) {
        // The newest unread advice for that device, or null.
        return first(advices, a -> a.getNemoId() == deviceId && !a.hasRead());
    }

    public void updateNemoNettoolAdvice2HasRead(long deviceId) {
        for (NemoNettoolAdvice advice : filter(advices, a -> a.getNemoId() == deviceId)) {
            advice.setHasRead(true);
        }
    }

    // ---- 通知 ----

    /** 未读的通知 */
    public List<Notification> getNewNotifications() {
        // Computed on each call from the local flags.
        return filter(notifications, n -> !n.hasRead());
    }

    public List<Notification> getAllNotifications() {
        return new ArrayList<>(notifications);
    }

    /** 删除全部通知（4302） */
    public void deleteAllNotifications() {
        call(4302, new DeleteRequest(apiUrls.getSystemToUserUrl()), null, null, r -> notifications.clear());
    }

    /** 删除一条通知（4304） */
    public void deleteNotification(String id) {
        // The id goes as a query parameter on the shared notifications address, and local removal
        // matches it with equals.
        call(4304, new DeleteRequest(withParam(apiUrls.getSystemToUserUrl(), "id", id)), null, null,
                r -> notifications.removeAll(filter(notifications, n -> n.getId().equals(id))));
    }

    /** 全部标为已读（4303） */
    public void updateNotifsToHasRead() {
        // The local flags change only after the server accepts the request.
        call(4303, new PutRequest(apiUrls.getSystemToUserUrl()), body("hasRead", true), null, r -> {
            for (Notification notification : notifications) {
                notification.setHasRead(true);
            }
        });
    }

    /** 通知所说的事已处理完（4305） */
    public void updateNotificationToHasFinished(Notification notification) {
        call(4305, new PutRequest(apiUrls.getSystemToUserUrl()), body("id", notification.getId(), "hasFinished", true), null, r -> {
            // Every kept notification with that id is flagged, after the server accepts.
            for (Notification n : filter(notifications, n -> n.getId().equals(notification.getId()))) {
                n.setHasFinished(true);
            }
        });
    }

    /** 只清掉本机留着的通知 */
    public void clearNotifications() {
        // Makes no request, so the next sync brings the notifications back.
        notifications.clear();
    }

    /** 桌面角标：未读通知数 */
    public int getDeskTopBadgeCount() {
        return getNewNotifications().size();
    }

    /** 把角标数发给客户端（4306，arg1 为角标数） */
    public void updateDeskTopBadge() {
        // The count goes in arg1 with a null obj. It is sent right away on the caller's thread,
        // not queued.
        broadcastToClients(4306, getDeskTopBadgeCount(), null, null);
    }

    // ---- 小鱼圈 ----

    public List<NemoCircle> queryNemoCircle() {
        return new ArrayList<>(circles);
    }

    public long countNemoCircle() {
        return circles.size();
    }

    /** 自己管理的小鱼圈 */
    public List<NemoCircle> getMyNemoCircles() {
        long me = myId();
        // A circle without a manager never counts as mine.
        return filter(circles, c -> c.getManager() != null && c.getManager().getId() == me);
    }

    public NemoCircle queryNemoCircleById(long circleId) {
        return first(circles, c -> c.getId() == circleId);
    }

    public NemoCircle queryNemoCircleByDeviceId(long deviceId) {
        return first(circles, c -> c.getNemoId() == deviceId);
    }

    private void keepCircle(NemoCircle circle) {
        // Matched by circle id; a new circle goes to the front.
        put(circles, c -> c.getId() == circle.getId(), circle);
    }

    /** 改小鱼圈名称（4402） */
    public void updateNemoCircle(long deviceId, String name) {
        call(4402, new PutRequest(apiUrls.getCircleOfNemoUrl(deviceId)), body("name", name), NemoCircle.class, this::keepCircle);
    }

    /** 管理者把用户加进终端的小鱼圈（4403） */
    public void addNemoCircleMember(long deviceId, long userId, String displayName, CommunityRules[] rules) {
        // The member type is fixed to "USER" here, while deleteNemoCircleMember takes it as an
        // argument.
        call(4403, new PostRequest(apiUrls.getCircleMemberTypeUrl(deviceId, userId, "USER")),
                body("displayName", displayName, "rules", rules), NemoCircle.class, this::keepCircle);
    }

    /** 从小鱼圈中去掉成员（4404） */
    public void deleteNemoCircleMember(long deviceId, long userId, String memberType) {
        call(4404, new DeleteRequest(apiUrls.getCircleMemberTypeUrl(deviceId, userId, memberType)), null, NemoCircle.class, this::keepCircle);
    }

    /** 自己退出终端的小鱼圈（4405） */
    public void exitCircle(long deviceId) {
        call(4405, new DeleteRequest(apiUrls.getCircleMemberUrl(deviceId)), null, null, r -> {
            // Leaving drops both the circle and the device that came with it.
            circles.removeAll(filter(circles, c -> c.getNemoId() == deviceId));
            devices.removeAll(filter(devices, d -> d.getId() == deviceId));
        });
    }

    /** 设定成员在终端上的权限（4406） */
    public void requestOptPrivacy(long deviceId, String memberType, long memberId, CommunityRules[] rules) {
        call(4406, new PutRequest(apiUrls.getAuthorityUrl(deviceId, memberType, memberId)), body("rules", rules), null, null);
    }

    /** 请求让 userId 加入号码为 nemoNumber 的终端的小鱼圈，由其管理者同意（4407） */
    public void addNemoByNumber(long userId, String nemoNumber, String displayName, String message, CommunityRules[] rules) {
        call(4407, new PostRequest(apiUrls.getNemoReqNumberUrl(nemoNumber, String.valueOf(userId))),
                body("displayName", displayName, "message", message, "rules", rules), null, null);
    }

    /** 管理者同意 userId 加入终端的小鱼圈（4408） */
    public void agreeAddNemoReq(String userId, String nemoNumber, long deviceId, CommunityRules[] rules) {
        call(4408, new PutRequest(apiUrls.getNemoByNumberUrl(nemoNumber, String.valueOf(deviceId))),
                body("userId", userId, "rules", rules), NemoCircle.class, this::keepCircle);
    }

    // ---- 录像和相册 ----

    /** 录像的播放地址 */
    public String getVodUri(long fileId, String cryptoKey) {
        // Built locally from ApiUrls; no request is made.
        return ApiUrls.getVodPlayLinkUrl(cryptoKey, fileId).toString();
    }

    public List<VodFile> getVodFiles() {
        return new ArrayList<>(vodFiles);
    }

    public VodFile getVodFileByFileId(long fileId) {
        return first(vodFiles, v -> v.getFileId() == fileId);
    }

    public List<VodFile> getVodFilesByNemoId(long deviceId) {
        // getDevice is compared with the device id here.
        return filter(vodFiles, v -> v.getDevice() == deviceId);
    }

    public VodFile getLatestVodFile(long deviceId) {
        return first(vodFiles, v -> v.getDevice() == deviceId);
    }

    /** 已解绑终端上留下的录像 */
    public List<VodFile> queryHomelessVod() {
        return new ArrayList<>(homelessVods);
    }

    public VodFile queryLatestHomelessVod() {
        // The first item, which is the newest; null when the list is empty.
        return first(homelessVods, v -> true);
    }

    /** 删除终端上的录像（4504） */
    public void deleteRecordFile(long deviceId, long fileId, long favoriteId, long operatorId) {
        // Local removal is by file id, after the server confirms.
        call(4504, new DeleteRequest(apiUrls.getFavoriteFileUrl(deviceId, fileId, operatorId)), null, null,
                r -> vodFiles.removeAll(filter(vodFiles, v -> v.getFileId() == fileId)));
    }

    /** 删除已解绑终端留下的录像（4505） */
    public void deleteHomelessVod(long fileId) {
        call(4505, new DeleteRequest(apiUrls.getUnboundNemoFavoriteUrl(fileId)), null, null,
                r -> homelessVods.removeAll(filter(homelessVods, v -> v.getFileId() == fileId)));
    }

    /** 收藏录像，并定名称和是否对小鱼圈公开（4507） */
    public void requestFavorities(long deviceId, long fileId, String displayName, boolean openToCircle) {
        call(4507, new PostRequest(apiUrls.getFavoritesUrl(deviceId)), body("fileId", fileId, "displayName", displayName,
                "openToCircle", openToCircle), VodFile.class, v -> put(vodFiles, o -> o.getFileId() == v.getFileId(), v));
    }

    /** 改收藏的录像的名称（4508） */
    public void updateFavoriteName(long favoriteId, String displayName) {
        // The video is found by favorite id to build the address; when it is not found, device and
        // file id 0 are used.
        VodFile vod = first(vodFiles, v -> v.getFavoriteId() == favoriteId);
        call(4508, new PutRequest(apiUrls.getFavoriteFileUrl(vod == null ? 0 : vod.getDevice(), vod == null ? 0 : vod.getFileId(), myId())),
                body("displayName", displayName), VodFile.class, v -> put(vodFiles, o -> o.getFileId() == v.getFileId(), v));
    }

    /** 生成录像的公开链接，应答为链接（4509） */
    public void genVodPublicUrl(long deviceId, long fileId, long operatorId) {
        call(4509, new PostRequest(apiUrls.getVodPublicLinkUrl(fileId, operatorId)), body("nemoId", deviceId), String.class, null);
    }

    /** 收回录像的公开链接（4510） */
    public void removeVodPublicUrl(long fileId, long operatorId) {
        call(4510, new DeleteRequest(apiUrls.getVodPublicLinkUrl(fileId, operatorId)), null, null, null);
    }

    /** 去掉录像的元数据（4511） */
    public void removeMetadata(long fileId) {
        call(4511, new PostRequest(apiUrls.getRemoveMetadataUrl(fileId)), body(), VodFile.class,
                v -> put(vodFiles, o -> o.getFileId() == v.getFileId(), v));
    }

    public VodStorageSpace getMyStorageSpace() {
        return storageSpace;
    }

    /** 取回录像存储空间（4512） */
    public void syncVodStorageSpace() {
        // Queued like any request; storageSpace keeps its old value on failure.
        call(4512, new GetRequest(apiUrls.getUserVodDurationUrl()), null, VodStorageSpace.class, s -> storageSpace = s);
    }

    public List<Album> queryAlbums(long deviceId) {
        return filter(albums, a -> a.getNemoid() == deviceId);
    }

    public Album getLatestAlbum(long deviceId) {
        return first(albums, a -> a.getNemoid() == deviceId);
    }

    /** 删除相册（4506） */
    public void deleteAlbumFile(long deviceId, String recordId, long operatorId) {
        call(4506, new DeleteRequest(apiUrls.getAlbumOperationUrl(deviceId, recordId, operatorId)), null, null,
                r -> albums.removeAll(filter(albums, a -> a.getRecordid().equals(recordId))));
    }

    public List<UploadFile> queryUploadFiles(long deviceId) {
        return filter(uploadFiles, u -> u.getNemoId() == deviceId);
    }

    public UploadFile getLatestUploadFile(long deviceId) {
        return first(uploadFiles, u -> u.getNemoId() == deviceId);
    }

    /** 只去掉本机的上传记录 */
    public void deleteUploadFile(long uploadId) {
        // Local only; no request is made.
        uploadFiles.removeAll(filter(uploadFiles, u -> u.getId() == uploadId));
    }

    /** 把一张图片传到终端的相册 */
    public void uploadOneImage(long deviceId, String path) {
        // Each call creates a new UploadFile, so uploading the same path twice gives two separate
        // records.
        upload(new UploadFile(deviceId, Collections.singletonList(path)));
    }

    /** 把媒体库中这些 id 的图片传到终端的相册 */
    public void uploadImages(long deviceId, int[] imageIds) {
        List<String> paths = new ArrayList<>();
        for (int id : imageIds) {
            // Each media id is looked up one at a time. Ids not found are skipped, so the upload
            // may hold fewer paths than ids.
            Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    paths.add(cursor.getString(0));
                }
                cursor.close();
            }
        }
        upload(new UploadFile(deviceId, paths));
    }

    /** 重传一次失败的上传 */
    public void reUploadAlbumPicture(long uploadId) {
        // A retry reuses the same UploadFile, so a recordid from the earlier attempt sends the
        // images into the same album.
        UploadFile upload = first(uploadFiles, u -> u.getId() == uploadId);
        if (upload != null) {
            upload(upload);
        }
    }

    /** 逐张上传，同一次上传的图片进同一个相册；每张的结果为 4513，应答为相册 */
    private void upload(UploadFile upload) {
        // Matched by identity, so a retry keeps its place and a new upload goes to the front. The
        // status becomes UPLOAD on the caller's thread before the task is queued.
        put(uploadFiles, u -> u == upload, upload);
        upload.setStatus(UploadFile.Status.UPLOAD);
        executor.execute(() -> {
            boolean ok = true;
            for (String path : upload.getUploadFiles()) {
                // The first image goes without a recordid. Once a reply supplies one, every later
                // image adds it, so all images land in the album the first success created.
                URI uri = ApiUrls.getAlbumItemsUrl(upload.getNemoId());
                if (upload.getRecordid() != null) {
                    uri = withParam(uri, "recordid", upload.getRecordid());
                }
                // An unreadable file counts as a failure and sends neither a request nor a
                // broadcast.
                byte[] image = read(path);
                Album album = image == null ? null : fetch(4513, new PostRequest(uri), image, Album.class,
                        (Album a) -> put(albums, o -> o.getRecordid().equals(a.getRecordid()), a));
                // One failure marks the whole upload as failed, but the remaining images are still
                // sent. With three images and the second unreadable, the first and third upload
                // and the status ends as UPLOAD_FAIL.
                ok &= album != null;
                if (album != null) {
                    upload.setRecordid(album.getRecordid());
                }
            }
            // The status is set once all images are done, on the executor thread.
            upload.setStatus(ok ? UploadFile.Status.UPLOAD_SUCCED : UploadFile.Status.UPLOAD_FAIL);
        });
    }

    private static byte[] read(String path) {
        // Reads the file into memory in 4 KB chunks; try-with-resources closes the stream.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        } catch (IOException e) {
            L.e(TAG, "cannot read " + path, e);
            // null makes upload count this image as failed.
            return null;
        }
    }

    /** 终端上未读的录像和相册数 */
    public long countUnreadShare(long deviceId) {
        // The sum of unread videos and unread albums for that device, from the local flags.
        return filter(getVodFilesByNemoId(deviceId), v -> !v.hasRead()).size() + filter(queryAlbums(deviceId), a -> !a.hasRead()).size();
    }

    public void updateShare2HasRead(long deviceId) {
        for (VodFile vod : getVodFilesByNemoId(deviceId)) {
            vod.setHasRead(true);
        }
        for (Album album : queryAlbums(deviceId)) {
            album.setHasRead(true);
        }
    }

    public long countUnreadHomeless() {
        return filter(homelessVods, v -> !v.hasRead()).size();
    }

    public void updateHomeless2HasRead() {
        for (VodFile vod : homelessVods) {
            vod.setHasRead(true);
        }
    }

    /** 各终端相册中未读的 */
    public long countUnreadFamilyAlbum() {
        return filter(albums, a -> !a.hasRead()).size();
    }

    // ---- 配置、运营内容和上报 ----

    /** 是否已取回以此消息代码发出的数据 */
    public boolean checkDataLoaded(int what) {
        // True once any request with this code has succeeded since the last logout. For example,
        // after sync's contact fetch succeeds, checkDataLoaded(4110) is true.
        return loaded.contains(what);
    }

    /** 取回各服务器的地址（4801） */
    public void getServerProvision() {
        // The same request as sync's first step, queued on its own.
        call(4801, new GetRequest(ApiUrls.getServerConfigUrl()), null, ServerConfigResponse.class, ApiUrls::setServerConfig);
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    /** 取回用户配置（4802） */
    public void syncUserConfig() {
        call(4802, new GetRequest(apiUrls.getUserConfigUrl()), null, UserConfig.class, c -> userConfig = c);
    }

    /** 省流量模式：本机记下，并告知云端（4803）；每次登录时也以本机的设定告知 */
    public void sendSaveNetModeProvision(boolean enabled) {
        // Saved locally first, so the next sync sends this value even if this request fails.
        configStore.setNetModeEnabled(enabled);
        call(4803, new PutRequest(apiUrls.getUserConfigUrl()), body("saveNetMode", enabled), UserConfig.class, c -> userConfig = c);
    }

    /** 新功能介绍已看过（4811） */
    public void updateNewfeature() {
        // Nothing is sent while FeatureFlags.enabled is false.
        if (FeatureFlags.enabled) {
            call(4811, new PutRequest(apiUrls.getUserConfigUrl()), body("newFeature", false), UserConfig.class, c -> userConfig = c);
        }
    }

    public Promotion getLatestPromotion() {
        return promotion;
    }

    public void updatePromotion2HasRead() {
        Promotion latest = promotion;
        // Sets only the local flag on the kept object.
        if (latest != null) {
            latest.setHasRead(true);
        }
    }

    public LayerOperation queryLayerOperation() {
        return layerOperation;
    }

    public void updateLayerOperation2HasRead() {
        LayerOperation operation = layerOperation;
        if (operation != null) {
            operation.setHasRead(true);
        }
    }

    public WelcomeOperation queryWelcomeOperation() {
        return welcomeOperation;
    }

    public void updateWelcomeOperation(WelcomeOperation operation) {
        // Replaced locally; no request is made.
        welcomeOperation = operation;
    }

    /** 上报运营活动的点击（4806） */
    public void reportOperationActivity(String operationId, String action, String url) {
        call(4806, new PostRequest(apiUrls.getOperationActivityUrl()), body("operationId", operationId, "action", action, "url", url), null, null);
    }

    /** 推送的活动的地址（4807） */
    public void getPushAdvertUrl(String uuid) {
        call(4807, new GetRequest(apiUrls.getPushedActivityUrl(uuid)), null, String.class, null);
    }

    /** 上报一个事件（4805） */
    private void report(Object... event) {
        // Every event shares code 4805. The arguments are key/value pairs made into a JSON body,
        // so report("event", "upgrade", "version", v) sends {"event":"upgrade","version":v}.
        call(4805, new PostRequest(apiUrls.getEventReportUrl()), body(event), null, null);
    }

    public void sendFeedback(String content) {
        report("event", "feedback", "content", content);
    }

    public void reportPromotion(String promotionId, String position) {
        report("event", "promotion", "promotionId", promotionId, "position", position);
    }

    public void reportShareEvent(String shareId, String operation) {
        report("event", "share", "shareId", shareId, "operation", operation);
    }

    public void reportUpgradeEvent(String version) {
        report("event", "upgrade", "version", version);
    }

    public void reportVerificationCode(String cellPhone, String taskId, String action, String error) {
        report("event", "verificationCode", "cellPhone", cellPhone, "taskId", taskId, "action", action, "error", error);
    }

    public void reportAppStatus(String status) {
        report("event", "appStatus", "status", status);
    }

    /** 本机已装上新版本 */
    public void clientHasNewVersion() {
        String version;
        try {
            // Any lookup failure sends a null version.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        report("event", "newVersion", "version", version);
    }

    /** 上报本机最近的位置（GPS） */
    public void broadcastLocation() {
        Location location = null;
        try {
            // A missing permission is caught, and without a last GPS fix nothing is reported.
            location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            L.e(TAG, "no location permission");
        }
        if (location != null) {
            report("event", "location", "latitude", location.getLatitude(), "longitude", location.getLongitude());
        }
    }

    /** 云会议室的分享链接（4808） */
    public void requestCmrShareUrl(String meetingId) {
        call(4808, new GetRequest(apiUrls.getShareUrl(meetingId)), null, String.class, null);
    }

    public void reportCmrShare(String meetingId, String channel) {
        report("event", "cmrShare", "meetingId", meetingId, "channel", channel);
    }

    /** 会中举手（4809） */
    public void handup(String cloudConfNo) {
        // body() sends an empty JSON object, so the request still has a signed body.
        call(4809, new PostRequest(apiUrls.getHandupUrl(cloudConfNo)), body(), null, null);
    }

    /** 放下手，回到静音（4810） */
    public void handdown(String cloudConfNo) {
        // Lowering the hand goes to the mute address.
        call(4810, new PostRequest(apiUrls.getMuteUrl(cloudConfNo)), body(), null, null);
    }
}
