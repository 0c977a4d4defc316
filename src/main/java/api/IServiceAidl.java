/*
 * Declares the SDK service's operations and a Stub base class that registers an implementation as
 * a Binder under DESCRIPTOR. asInterface hands back the implementation object itself through
 * queryLocalInterface, so calls are plain Java calls with no marshalling. Only some methods
 * declare RemoteException, and callers must catch it only for those. An implementation must supply
 * every method, including each member of an overload pair, even though Stub fills in
 * checkCloudMeetingPassword.
 */
package api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.*;
import com.valvirex.shared.call.*;

import java.util.List;
import java.util.Map;

/**
 * SDK 服务的接口。服务与应用同在一个进程，Stub 只做进程内的 Binder，方法直接调到实现上。
 */
public interface IServiceAidl extends IInterface {

    /**
     * The same key is used by the Stub constructor to attach itself and by asInterface to look it
     * up, so the two must stay identical.
     */
    String DESCRIPTOR = "api.IServiceAidl";

    /** 校验云会议室密码 */
    void checkCloudMeetingPassword(String uri, String password) throws RemoteException;

    /**
     * registerMessenger declares RemoteException while unregisterMessenger does not, so only
     * registration needs a try block at the call site.
     */
    void registerMessenger(Messenger messenger) throws RemoteException;
    void unregisterMessenger(Messenger messenger);
    LoginResponse getLoginResponse();
    UserProfile getUserProfile();
    UserDevice getUserDevice();
    /**
     * Overloaded with stopRecording(int, String). The two are separate abstract methods, and the
     * arguments at the call site decide which one runs.
     */
    void stopRecording();
    /**
     * dropCall takes an index and a reason, while sdkDropCall takes only a reason and is one of
     * the few methods that declares RemoteException.
     */
    void dropCall(int index, String reason);
    void sdkDropCall(String reason) throws RemoteException;
    void holdCall();
    /**
     * Shares svcOrHard, password, PeerType and CallMode with answerCall. answerCall takes an index
     * and needFec in place of remoteUri, nemoNumber, displayName and source.
     */
    void prepareCall(boolean svcOrHard, String password, PeerType peerType, CallMode callMode, String remoteUri,
                     String nemoNumber, String displayName, String source);
    void resumeCall();
    void setCallMode(CallMode callMode);
    void unregisterPush(String xmppUserName);
    /**
     * login and logout, like saveLogin, createTempUser and getCallUrlInfo, declare
     * RemoteException, so callers must handle it.
     */
    void login(LoginParams params) throws RemoteException;
    void logout() throws RemoteException;
    void sendPushNotificationToken(String token, long deviceId);
    void sendFeedback(String content);
    List<UserProfile> getContacts();
    /**
     * Overloaded with the no-argument startRecording declared further down. Both must be
     * implemented.
     */
    void startRecording(int index, String sessionId, boolean muted);
    void stopRecording(int index, String sessionId);
    void addParticipants(int index, String nemoNumber, List<String> meetId);
    void cancelAddParticipants(int index, List<String> meetIds);
    Map<String, Object> getStatistics();
    String getIpAddr();
    void enableLipSync(boolean enabled);
    void enableDBA(boolean enabled);
    boolean checkNeedLogin();
    LoginResponse getSavedLogin();
    void sendActivationCode(String cellPhone, String countryCode, String channel);
    void register(RegisterParams params);
    void queryUser(String cellPhone);
    List<Notification> getNewNotifications();
    List<Notification> getAllNotifications();
    void deleteAllNotifications();
    void syncFriendInvitation();
    void agreeFriendInvitation(long userId);
    void inviteFriend(String cellPhone, long[] nemoIds, NemoPrivacy privacy);
    void addFriend(long contactId, String message, long[] nemoIds, NemoPrivacy privacy);
    void requestOptPrivacy(long deviceId, String memberType, long memberId, CommunityRules[] rules);
    void removeFriend(long contactId);
    void agreeFriendReq(String userId, long[] nemoIds);
    void updateNotifsToHasRead();
    void bindDeviceByCode(String code, long nemoId, String displayName);
    void bindDevice(long deviceId, String deviceSn);
    boolean isInCall();
    void updateUserKickedOutPrompt(String prompt);
    UserProfile getContactById(long userId);
    UserDevice getDeviceById(long deviceId);
    void unBindDevice(long deviceId);
    void exitCircle(long deviceId);
    void answerCall(boolean svcOrHard, int index, String password, PeerType peerType, CallMode callMode, boolean needFec);
    List<UserDevice> getDevicesForDeviceList();
    List<WrappedDevice> getWrappedDevices();
    long countDevicesForDeviceList();
    Config getConfig(long deviceId);
    VodStorageSpace getVodStorageSpace();
    void syncVodStorageSpace();
    UserConfig getUserConfig();
    void syncUserConfig();
    void requestVideoStreams(List<VideoStreamRequest> requests);
    void muteVideo(int index, boolean muted);
    void clickBuzzer(int index, boolean paired, String eventId, String probeId, String layout);
    List<UserDevice> getDevices();
    List<NemoCircle> getMyNemoCircles();
    void checkVerificationCode(String cellPhone, String code);
    void changePassword(String oldPassword, String password);
    void updateDisplayName(String displayName);
    void setConfig(Config config);
    void clearNotifications();
    void uploadProfilePicture(byte[] picture);
    void uploadNemoAvatar(long deviceId, byte[] avatar);
    void sendActivationCodeForResetPwd(String cellPhone, String countryCode, String channel);
    void changePasswordReset(String cellPhone, String verificationCode, String password);
    String getVodUri(long fileId, String cryptoKey);
    List<VodFile> getVodFiles();
    VodFile getVodFile(long id);
    /**
     * getKeyEvents returns a list for a device, and getKeyEvent, declared later, returns one event
     * by id.
     */
    List<KeyNemoEvent> getKeyEvents(long deviceId);
    boolean getPrivacyInDevice(long deviceId);
    void requestFavorities(long deviceId, long fileId, String displayName, boolean openToCircle);
    void markEventPlayed(long favoriteId);
    void muteAudio(int index, boolean muted);
    CallSession getCallSession();
    boolean isPushEnabled();
    /**
     * changeCallMode takes an index, unlike setCallMode, which takes only the mode.
     */
    void changeCallMode(int index, CallMode callMode);
    void setScreenShare(boolean enabled);
    void setCameraEnabled(boolean enabled);
    boolean isAudioInCall();
    boolean isConnected();
    boolean isRegistered();
    void setMicMuted(boolean enabled);
    void startRecording();
    boolean isRecording();
    boolean isMuted();
    List<NemoCircle> getCircles();
    long countNemoCircle();
    List<NemoCircle> getJoinedCircles();
    void updateNemoCircle(long deviceId, String name);
    void deleteRecordFile(long deviceId, long fileId, long favoriteId, long operatorId);
    void deleteHomelessVod(long fileId);
    void deleteUploadFile(long uploadId);
    void deleteAlbumFile(long deviceId, String recordId, long operatorId);
    void addNemoCircleMember(long deviceId, long userId, String displayName, CommunityRules[] rules);
    void deleteNemoCircleMember(long deviceId, long userId, String memberType);
    NemoCircle getCircle(long priKeyId);
    NemoCircle queryNemoCircleByDeviceId(long deviceId);
    boolean checkDataLoaded(int what);
    void requestLayoutInfo();
    void setLayoutForceTarget(int participantId);
    void setContentMode(boolean contentMode);
    void sendFeccCommand(int deviceId, FECCCommand farEndCameraControl, int diffTime);
    NetworkState getNetworkState();
    void genVodPublicUrl(long deviceId, long fileId, long operatorId);
    void updateNemoName(String displayName, long deviceId);
    void takeVideoCellScreenShot(String path);
    void removeVodPublicUrl(long fileId, long operatorId);
    void removeMetadata(long priKeyId);
    boolean isMyDevice(long deviceId);
    void updateFavoriteName(long favoriteId, String displayName);
    boolean hasNemo();
    void getServerProvision();
    void queryNemoByNumber(String nemoNumber, boolean validate);
    void getCallUrlInfo(String number, String displayName) throws RemoteException;
    void addNemoByNumber(long userId, String nemoNumber, String displayName, String message, CommunityRules[] rules);
    void agreeAddNemoReq(String userId, String nemoNumber, long deviceId, CommunityRules[] rules);
    void addOrBindNemoByCode(String code, long nemoId, String displayName, boolean bind);
    /**
     * Stub.checkCloudMeetingPassword forwards to this method, so changing its behaviour changes
     * both entry points.
     */
    void checkConferencePwd(String meetingNumber, String password);
    void getVirtualNemos();
    void deleteNotification(String id);
    void updateNotificationToHasFinished(Notification notification);
    boolean moveLoginInfo();
    void getTmpKey();
    List<ShareModel> getShares(long priKeyId);
    List<VodFile> queryHomelessVod();
    void uploadImages(long deviceId, int[] imageIds);
    void uploadOneImage(long deviceId, String path);
    void reUploadAlbumPicture(long uploadId);
    /**
     * The parameter name is kept as declared. It is a plain long with no conversion at this level.
     */
    String getLatestShareThumbnail(long deviceIdOrHex);
    long countUnreadShare(long deviceId);
    long countUnreadHomeless();
    void updateShare2HasRead(long deviceId);
    void updateHomeless2HasRead();
    Promotion getPromotion();
    void updatePromotion2HasRead();
    void sendSaveNetModeProvision(boolean enabled);
    int getUnreadCount();
    void updateDeskTopBadge();
    KeyNemoEvent getKeyEvent(long id);
    void reportPromotion(String promotionId, String position);
    LayerOperation getLayerOperation();
    void updateLayerOperation2HasRead();
    void reportShareEvent(String shareId, String operation);
    void reportOperationActivity(String operationId, String action, String url);
    void getPushAdvertUrl(String uuid);
    WelcomeOperation getWelcomeOperation();
    void setWelcomeOperation(WelcomeOperation operation);
    VodFile queryLatestHomelessVod();
    void clientHasNewVersion();
    long countUnreadFamilyAlbum();
    void reportUpgradeEvent(String version);
    void reportVerificationCode(String cellPhone, String taskId, String action, String error);
    void reportAppStatus(String status);
    boolean hasUnreadNemoNettoolAdvice(long deviceId);
    void updateNemoNettoolAdvice2HasRead(long deviceId);
    NemoNettoolAdvice getNetworkAdvice(long deviceId);
    void updateNewfeature();
    Map<String, String> queryNemoAvatarsByNemoNumber();
    Map<Long, String> queryNemoAvatarsByNemoId();
    boolean isAdminOrIsPrivacyOnlyOneNemo();
    void saveDump();
    void broadcastLocation();
    void requestCmrShareUrl(String meetingId);
    void reportCmrShare(String meetingId, String channel);
    void createMeeting(String extId, CreateMeetingParam param);
    void setAutoSync(boolean enabled);
    void createTempUser(String extId, String displayName, String externalUserId) throws RemoteException;
    void finishSetup();
    void saveLogin(LoginResponse response) throws RemoteException;
    void handup(String cloudConfNo);
    void handdown(String cloudConfNo);

    /**
     * Stub implements only the Binder plumbing and the cloud-meeting forwarder. Subclasses supply
     * every other method.
     */
    abstract class Stub extends Binder implements IServiceAidl {

        public Stub() {
            // attachInterface records this object and DESCRIPTOR, so a later queryLocalInterface
            // with the same descriptor returns this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceAidl asInterface(IBinder binder) {
            // A null binder gives null. A binder without a local interface under DESCRIPTOR also
            // gives null, because queryLocalInterface returns null and casting null is allowed.
            return binder == null ? null : (IServiceAidl) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so asBinder and asInterface round-trip to the same
            // object.
            return this;
        }

        /** 云会议室密码与 checkConferencePwd 同走 BusinessModule.checkConferencePwd */
        @Override
        public void checkCloudMeetingPassword(String uri, String password) throws RemoteException {
            // uri is passed as checkConferencePwd's meeting number. checkConferencePwd declares no
            // RemoteException, so this body never throws one despite its signature.
            checkConferencePwd(uri, password);
        }
    }
}
