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

    String DESCRIPTOR = "api.IServiceAidl";

    /** 校验云会议室密码 */
    void checkCloudMeetingPassword(String uri, String password) throws RemoteException;

    void registerMessenger(Messenger messenger) throws RemoteException;
    void unregisterMessenger(Messenger messenger);
    LoginResponse getLoginResponse2();
    UserProfile getUserProfile();
    UserDevice getUserDevice();
    void stopRecording();
    void dropCall(int index, String reason);
    void sdkDropCall(String reason) throws RemoteException;
    void holdCall();
    void prepareCall(boolean svcOrHard, String password, PeerType peerType, CallMode callMode, String remoteUri,
                     String nemoNumber, String displayName, String source);
    void resumeCall();
    void setCallMode(CallMode callMode);
    void unregisterPush(String xmppUserName);
    void login2(LoginParams params) throws RemoteException;
    void logout2() throws RemoteException;
    void bindDevice2(String nemoNumber, long repeats);
    void removeDevice(String messageID);
    List<UserProfile> getUserProfiles();
    void startRecording(int index, String sessionId, boolean muted);
    void stopRecording(int index, String sessionId);
    void addParticipants(int index, String nemoNumber, List<String> meetId);
    void cancelAddParticipants(int index, List<String> meetIds);
    Map<String, Object> getStatistics();
    String getIpAddr();
    void enableLipSync(boolean enabled);
    void enableDBA(boolean enabled);
    boolean isLoggedIn();
    LoginResponse getSavedLogin();
    void updateProfile(String key, String code, String pwd);
    void register2(RegisterParams params);
    void unbindDevice(String nemoId);
    List<Notification> getNotifications();
    List<Notification> getUnreadNotifications();
    void markNotificationsRead();
    void refreshCircles();
    void deleteCircle(long circleId);
    void setCirclePrivacy(String name, long[] deviceIds, NemoPrivacy privacy);
    void updateCircle(long circleId, String name, long[] deviceIds, NemoPrivacy privacy);
    void setCircleRules(long priKeyId, String meetingId, long userId, CommunityRules[] rules);
    void joinCircle(long circleId);
    void addCircleMembers(String meetingId, long[] users);
    void leaveAllCircles();
    void sendMessage(String meetingId, long initiator, String name);
    void renameCircle(long priKeyId, String meetingId);
    boolean isInCall();
    void setStatusText(String text);
    UserProfile getProfileById(long priKeyId);
    UserDevice getDeviceById2(long priKeyId);
    void quitCircle(long priKeyId);
    void kickMember(long priKeyId);
    void answerCall(boolean svcOrHard, int index, String password, PeerType peerType, CallMode callMode, boolean needFec);
    List<UserDevice> getOnlineDevices();
    List<WrappedDevice> getWrappedDevices2();
    long getServerTime();
    Config getConfig(long deviceId);
    VodStorageSpace getVodStorageSpace();
    void clearCache();
    UserConfig getUserConfig2();
    void resetConfig();
    void requestVideoStreams(List<VideoStreamRequest> requests);
    void muteVideo(int index, boolean muted);
    void clickBuzzer(int index, boolean paired, String eventId, String probeId, String layout);
    List<UserDevice> getDevices();
    List<NemoCircle> getAllCircles();
    void setPairCode(String secret, String mobile);
    void bindAccount(String password, String kickedOutPrompt);
    void unbindAccount(String displayName);
    void setConfig(Config config);
    void resetAllSettings();
    void sendRawData(byte[] bytes);
    void sendDataTo(long deviceId, byte[] data);
    void updateDeviceInfo(String secret, String displayName, String kickedOutPrompt);
    void createTicket(String mobile, String password, String imei);
    String getLocalizedText(long deviceId, String fileId);
    List<VodFile> getVodFiles2();
    VodFile getVodFile(long id);
    List<KeyNemoEvent> getKeyEvents(long deviceId);
    boolean hasKeyEvent(long deviceId);
    void setCircleVisible(long priKeyId, long adminId, String meetingId, boolean isVisible);
    void cancelMeeting(long favoriteId);
    void muteAudio(int index, boolean muted);
    CallSession getCallSession();
    boolean isPushEnabled();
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
    long getCurrentUserId();
    List<NemoCircle> getJoinedCircles();
    void setMeetingTitle(long priKeyId, String meetingTitle);
    void setMeetingTimes(long priKeyId, long regularStartTime, long regularEndTime, long timeZoneOffset);
    void startMeeting(long priKeyId);
    void endMeeting(long vodId);
    void addMember(long deviceId, String displayName, long userId);
    void updateRules(long deviceId, long priKeyId, String displayName, CommunityRules[] rules);
    void updateMember(long priKeyId, long deviceId, String displayName);
    NemoCircle getCircle(long priKeyId);
    NemoCircle getCircleDetail(long priKeyId);
    boolean isFeatureEnabled(int id);
    void requestLayoutInfo();
    void setLayoutForceTarget(int participantId);
    void setContentMode(boolean contentMode);
    void sendFeccCommand(int deviceId, FECCCommand farEndCameraControl, int diffTime);
    NetworkState getNetworkState();
    void setBandwidth(long nemoId, long bandwidth, long priKeyId);
    void setDeviceLimit(String deviceName, long priKeyId);
    void takeVideoCellScreenShot(String path);
    void setPriority(long priKeyId, long priority);
    void removeMetadata(long priKeyId);
    boolean isMember(long priKeyId);
    void setMemberRole(long userId, String favoriteName);
    boolean hasNemo();
    void reconnect();
    void setDebugMode(String debugCode, boolean validate);
    void setRegion(String imei, String osVersion) throws RemoteException;
    void createCircle(long priKeyId, String meetingId, String displayName, String kickedOutPrompt, CommunityRules[] rules);
    void updateCircleRules(String meetingId, String displayName, long initiator, CommunityRules[] rules);
    void addOrBindNemoByCode(String displayName, long userId, String favoriteName, boolean state);
    void setNickname(String name, String nickname);
    void clearAllNotifications();
    void leaveCircle(String meetingId);
    void pushNotification(Notification afterUpgrade);
    boolean isReady();
    void reconnect2();
    List<ShareModel> getShares(long priKeyId);
    List<VodFile> getAllVodFiles();
    void setSortOrder(long id, int[] sortedList);
    void setRemark(long id, String remark);
    void removeShare(long shareId);
    String getShareToken(long deviceIdOrHex);
    long getStorageUsed(long priKeyId);
    long getLastActiveTime();
    void deleteShare(long shareId);
    void syncData();
    Promotion getPromotion();
    void acceptPromotion();
    void setWifiOnly(boolean enabled);
    int getUnreadCount();
    void clearUnread();
    KeyNemoEvent getKeyEvent(long id);
    void setAlias(String promptId, String position);
    LayerOperation getLayerOperation();
    void resetLayers();
    void setEmail(String userId, String operation);
    void submitFeedback(String machine, String device, String url);
    void removeToken(String token);
    WelcomeOperation getWelcomeOperation();
    void setWelcomeOperation(WelcomeOperation operation);
    VodFile getCurrentVodFile();
    void playNext();
    long getStorageTotal();
    void setTheme(String theme);
    void reportIssue(String theme, String taskId, String propertyName, String error);
    void setServerRegion(String result);
    boolean isCallable(long deviceId);
    void resetDevice(long deviceId);
    NemoNettoolAdvice getNetworkAdvice(long deviceId);
    void enableDiagnostics();
    Map<String, String> getStatistics2();
    Map<Long, String> getDiagnostics();
    boolean isDiagnosticsEnabled();
    void saveDump();
    void uploadLogs();
    void setDeviceAlias(String utcOffset);
    void updateSettings(String displayName, String calonicalDeviceName);
    void createMeeting(String conferenceID, CreateMeetingParam param);
    void setAutoSync(boolean enabled);
    void inviteToMeeting(String conferenceID, String displayNames, String phoneNumbers) throws RemoteException;
    void finishSetup();
    void saveLogin(LoginResponse response) throws RemoteException;
    void setPreferredDevice(String caller);
    void removePreferredDevice(String caller);

    abstract class Stub extends Binder implements IServiceAidl {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceAidl asInterface(IBinder binder) {
            return binder == null ? null : (IServiceAidl) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** 云会议室密码与 setNickname 同走 BusinessModule.checkConferencePwd */
        @Override
        public void checkCloudMeetingPassword(String uri, String password) throws RemoteException {
            setNickname(uri, password);
        }
    }
}
