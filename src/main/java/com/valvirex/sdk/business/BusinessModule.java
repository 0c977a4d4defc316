package com.valvirex.sdk.business;

import android.content.Context;
import android.log.L;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.model.OpenApiConf;
import com.valvirex.sdk.model.OpenApiUser;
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
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.sdk.service.SdkServiceProxy;
import com.valvirex.sdk.url.ApiUrls;

import net.jalvovia.method.GetRequest;
import net.jalvovia.method.HttpRequest;
import net.jalvovia.method.PostRequest;
import net.jalvovia.response.HttpResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 业务模块：经 HTTP 与视频云交互。入会的流程为 createTempUser（5001）、login（1000）、
 * getCallUrlInfo（4600）、checkConferencePwd（4601），结果以消息发给客户端。
 * 请求在同一个线程上依次执行，所以先发出的 logout 一定在下一次 login 之前完成。
 */
public class BusinessModule extends BaseModule {

    private static final String TAG = "BusinessModule";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();
    private final ApiUrls apiUrls = new ApiUrls();
    private volatile LoginResponse loginResponse;

    public BusinessModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.BUSINESS_MODULE, context, clients);
    }

    @Override
    public void destroy() {
        executor.shutdown();
    }

    /** 为 extId 建临时用户，displayName 已转为十六进制 */
    public void createTempUser(final String extId, final String displayName, final String externalUserId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = send(new PostRequest(apiUrls.getSdkUserUrl(extId, displayName, externalUserId)), null);
                replyWith(5001, response, OpenApiUser.class);
            }
        });
    }

    /** 登录成功后记下安全码和用户，通知客户端（1000）去查号码 */
    public void login(final LoginParams params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = send(new PostRequest(apiUrls.getLoginUrl()), params);
                if (response.getCode() == 200) {
                    initLoginResponse(gson.fromJson(text(response), LoginResponse.class));
                } else {
                    L.e(TAG, "login failed: " + response.getCode() + " " + text(response));
                }
            }
        });
    }

    public void initLoginResponse(LoginResponse response) {
        loginResponse = response;
        ApiUrls.setSecurityKey(response.getSecurityKey());
        ApiUrls.setUserId(response.getId());
        broadcastToClients(1000, 0, null, null);
        if (response.getUserProfile() != null) {
            container.sendMessage(ModuleId.BUSINESS_MODULE, ModuleId.PUSH_MODULE,
                    Message.obtain(null, 1000, response.getUserProfile().getDisplayName()));
        }
    }

    /** 登出云端并清掉登录信息；未登录时什么也不做 */
    public void logout() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (loginResponse == null) {
                    return;
                }
                send(new PostRequest(apiUrls.getLogoutUrl()), null);
                loginResponse = null;
                ApiUrls.setSecurityKey(null);
                ApiUrls.setUserId(0);
            }
        });
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public UserProfile getLoginUser() {
        LoginResponse response = loginResponse;
        return response == null ? null : response.getUserProfile();
    }

    public UserDevice getLoginDevice() {
        LoginResponse response = loginResponse;
        return response == null ? null : response.getUserDevice();
    }

    /** 查号码的类型和呼叫地址：200 带 CallUrlInfoRestData，500 不带内容，其余带 RestMessage */
    public void getCallUrlInfo(final String number, String displayName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = send(new GetRequest(ApiUrls.getCallUrlInfoUrl(number)), null);
                replyWith(4600, response, CallUrlInfoRestData.class);
            }
        });
    }

    /** 校验云会议室密码，只回状态码（4601） */
    public void checkConferencePwd(final String meetingNumber, final String password) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("meetingNumber", meetingNumber);
                body.addProperty("password", password);
                HttpResponse response = send(new PostRequest(ApiUrls.getCloudMeetingValidationUrl(meetingNumber, password)), body);
                broadcastToClients(4601, response.getCode(), null, null);
            }
        });
    }

    /** 为 extId 建一个会议（5000） */
    public void createConf(final String extId, final CreateMeetingParam param) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = send(new PostRequest(apiUrls.getSdkConferenceUrl(extId)), param);
                replyWith(5000, response, OpenApiConf.class);
            }
        });
    }

    /** 发出请求，body 以 JSON 发送；连不上时当作 500 */
    private HttpResponse send(HttpRequest request, Object body) {
        L.i(TAG, request.getMethod() + " " + request.getUri());
        if (body != null) {
            request.setBody(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        try {
            return request.execute();
        } catch (IOException e) {
            L.e(TAG, "request failed: " + request.getUri(), e);
            HttpResponse response = new HttpResponse();
            response.setCode(500);
            return response;
        }
    }

    /** 应答发给客户端：arg1 为状态码，200 时 obj 为 type 的对象，500 以外的错误为 RestMessage */
    private void replyWith(int what, HttpResponse response, Class<?> type) {
        Object obj = null;
        if (response.getCode() == 200) {
            obj = gson.fromJson(text(response), type);
        } else if (response.getCode() != 500) {
            obj = gson.fromJson(text(response), RestMessage.class);
        }
        broadcastToClients(what, response.getCode(), obj, null);
    }

    private static String text(HttpResponse response) {
        return response.getData() == null ? "" : new String(response.getData().array(), StandardCharsets.UTF_8);
    }

    public void sendPushNotificationToken(String nemoNumber, long repeats) {
    }

    public void sendFeedback(String messageID) {
    }

    public List<UserProfile> getContacts() {
        return new ArrayList<>();
    }

    public boolean checkNeedLogin() {
        return false;
    }

    public LoginResponse getLastLoginUser() {
        return null;
    }

    public void sendActivationCode(String key, String code, String pwd) {
    }

    public void register(RegisterParams params) {
    }

    public void queryUser(String nemoId) {
    }

    public List<Notification> getNewNotifications() {
        return new ArrayList<>();
    }

    public List<Notification> getAllNotifications() {
        return new ArrayList<>();
    }

    public void deleteAllNotifications() {
    }

    public void syncFriendInvitation() {
    }

    public void agreeFriendInvitation(long circleId) {
    }

    public void inviteFriend(String name, long[] deviceIds, NemoPrivacy privacy) {
    }

    public void addFriend(long circleId, String name, long[] deviceIds, NemoPrivacy privacy) {
    }

    public void requestOptPrivacy(long priKeyId, String meetingId, long userId, CommunityRules[] rules) {
    }

    public void removeFriend(long circleId) {
    }

    public void agreeFriendReq(String meetingId, long[] users) {
    }

    public void updateNotifsToHasRead() {
    }

    public void bindDeviceByCode(String meetingId, long initiator, String name) {
    }

    public void bindDevice(long priKeyId, String meetingId) {
    }

    public void updateUserKickedOutPrompt(String text) {
    }

    public UserProfile getContactById(long priKeyId) {
        return null;
    }

    public UserDevice getDeviceById(long priKeyId) {
        return null;
    }

    public void unBindDevice(long priKeyId) {
    }

    public void exitCircle(long priKeyId) {
    }

    public List<UserDevice> getDevicesForDeviceList() {
        return new ArrayList<>();
    }

    public List<WrappedDevice> getWrappedDevices() {
        return new ArrayList<>();
    }

    public long countDevicesForDeviceList() {
        return 0;
    }

    public Config getUserDeviceConfigById(long deviceId) {
        return null;
    }

    public VodStorageSpace getMyStorageSpace() {
        return null;
    }

    public void syncVodStorageSpace() {
    }

    public UserConfig getUserConfig() {
        return null;
    }

    public void syncUserConfig() {
    }

    public List<UserDevice> getMyDevices() {
        return new ArrayList<>();
    }

    public List<NemoCircle> getMyNemoCircles() {
        return new ArrayList<>();
    }

    public void checkVerificationCode(String secret, String mobile) {
    }

    public void changePassword(String password, String kickedOutPrompt) {
    }

    public void updateDisplayName(String displayName) {
    }

    public void updateUserDeviceConfig(Config config) {
    }

    public void clearNotifications() {
    }

    public void uploadProfilePicture(byte[] bytes) {
    }

    public void uploadNemoAvatar(long deviceId, byte[] data) {
    }

    public void sendActivationCodeForResetPwd(String secret, String displayName, String kickedOutPrompt) {
    }

    public void changePasswordReset(String mobile, String password, String imei) {
    }

    public String getVodUri(long deviceId, String fileId) {
        return null;
    }

    public List<VodFile> getVodFiles() {
        return new ArrayList<>();
    }

    public VodFile getVodFileByFileId(long id) {
        return null;
    }

    public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) {
        return new ArrayList<>();
    }

    public boolean getPrivacyInDevice(long deviceId) {
        return false;
    }

    public void requestFavorities(long priKeyId, long adminId, String meetingId, boolean isVisible) {
    }

    public void markEventPlayed(long favoriteId) {
    }

    public List<NemoCircle> queryNemoCircle() {
        return new ArrayList<>();
    }

    public long countNemoCircle() {
        return 0;
    }

    public void updateNemoCircle(long priKeyId, String meetingTitle) {
    }

    public void deleteRecordFile(long priKeyId, long regularStartTime, long regularEndTime, long timeZoneOffset) {
    }

    public void deleteHomelessVod(long priKeyId) {
    }

    public void deleteUploadFile(long vodId) {
    }

    public void deleteAlbumFile(long deviceId, String displayName, long userId) {
    }

    public void addNemoCircleMember(long deviceId, long priKeyId, String displayName, CommunityRules[] rules) {
    }

    public void deleteNemoCircleMember(long priKeyId, long deviceId, String displayName) {
    }

    public NemoCircle queryNemoCircleById(long priKeyId) {
        return null;
    }

    public NemoCircle queryNemoCircleByDeviceId(long priKeyId) {
        return null;
    }

    public boolean checkDataLoaded(int id) {
        return false;
    }

    public void genVodPublicUrl(long nemoId, long bandwidth, long priKeyId) {
    }

    public void updateNemoName(String deviceName, long priKeyId) {
    }

    public void removeVodPublicUrl(long priKeyId, long priority) {
    }

    public void removeMetadata(long priKeyId) {
    }

    public boolean isMyDevice(long priKeyId) {
        return false;
    }

    public void updateFavoriteName(long userId, String favoriteName) {
    }

    public boolean hasNemo() {
        return false;
    }

    public void getServerProvision() {
    }

    public void queryNemoByNumber(String debugCode, boolean validate) {
    }

    public void addNemoByNumber(long priKeyId, String meetingId, String displayName, String kickedOutPrompt, CommunityRules[] rules) {
    }

    public void agreeAddNemoReq(String meetingId, String displayName, long initiator, CommunityRules[] rules) {
    }

    public void addOrBindNemoByCode(String displayName, long userId, String favoriteName, boolean state) {
    }

    public void getVirtualNemos() {
    }

    public void deleteNotification(String meetingId) {
    }

    public void updateNotificationToHasFinished(Notification afterUpgrade) {
    }

    public boolean moveLoginInfo() {
        return false;
    }

    public void getTmpKey() {
    }

    public List<UploadFile> queryUploadFiles(long priKeyId) {
        return new ArrayList<>();
    }

    public List<VodFile> getVodFilesByNemoId(long priKeyId) {
        return new ArrayList<>();
    }

    public List<Album> queryAlbums(long priKeyId) {
        return new ArrayList<>();
    }

    public List<VodFile> queryHomelessVod() {
        return new ArrayList<>();
    }

    public void uploadImages(long id, int[] sortedList) {
    }

    public void uploadOneImage(long id, String remark) {
    }

    public void reUploadAlbumPicture(long shareId) {
    }

    public VodFile getLatestVodFile(long deviceIdOrHex) {
        return null;
    }

    public Album getLatestAlbum(long deviceIdOrHex) {
        return null;
    }

    public UploadFile getLatestUploadFile(long deviceIdOrHex) {
        return null;
    }

    public long countUnreadShare(long priKeyId) {
        return 0;
    }

    public long countUnreadHomeless() {
        return 0;
    }

    public void updateShare2HasRead(long shareId) {
    }

    public void updateHomeless2HasRead() {
    }

    public Promotion getLatestPromotion() {
        return null;
    }

    public void updatePromotion2HasRead() {
    }

    public void sendSaveNetModeProvision(boolean enabled) {
    }

    public int getDeskTopBadgeCount() {
        return 0;
    }

    public void updateDeskTopBadge() {
    }

    public KeyNemoEvent queryKeyEventById(long id) {
        return null;
    }

    public void reportPromotion(String promptId, String position) {
    }

    public LayerOperation queryLayerOperation() {
        return null;
    }

    public void updateLayerOperation2HasRead() {
    }

    public void reportShareEvent(String userId, String operation) {
    }

    public void reportOperationActivity(String machine, String device, String url) {
    }

    public void getPushAdvertUrl(String token) {
    }

    public WelcomeOperation queryWelcomeOperation() {
        return null;
    }

    public void updateWelcomeOperation(WelcomeOperation operation) {
    }

    public VodFile queryLatestHomelessVod() {
        return null;
    }

    public void clientHasNewVersion() {
    }

    public long countUnreadFamilyAlbum() {
        return 0;
    }

    public void reportUpgradeEvent(String theme) {
    }

    public void reportVerificationCode(String theme, String taskId, String propertyName, String error) {
    }

    public void reportAppStatus(String result) {
    }

    public boolean hasUnreadNemoNettoolAdvice(long deviceId) {
        return false;
    }

    public void updateNemoNettoolAdvice2HasRead(long deviceId) {
    }

    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceId) {
        return null;
    }

    public void updateNewfeature() {
    }

    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        return new HashMap<>();
    }

    public Map<Long, String> queryNemoAvatarsByNemoId() {
        return new HashMap<>();
    }

    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return false;
    }

    public void broadcastLocation() {
    }

    public void requestCmrShareUrl(String utcOffset) {
    }

    public void reportCmrShare(String displayName, String calonicalDeviceName) {
    }

    public void handup(String caller) {
    }

    public void handdown(String caller) {
    }
}
