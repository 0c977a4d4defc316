/*
 * Serves as the remote entry point of the SDK service: each interface call from a bound client is
 * forwarded to one of the modules held in a shared ModuleContainer, which is looked up by ModuleId
 * at the moment of the call. Most methods pass their arguments straight to the business, call,
 * audio, network or push module and return that module's answer unchanged. A few do work here: VOD
 * results gain HTTP thumbnail URLs, joined circles are reordered by manager, and a device's
 * uploads, VOD files and albums are merged into one list sorted newest first. A second path runs
 * the other way: clients register Messengers, and broadcastToClients sends a copy of a message to
 * each of them, dropping any client whose process has died.
 */
package com.valvirex.sdk.service;

import android.log.L;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.BaseUtils;

import api.IServiceAidl;

import com.valvirex.sdk.business.BusinessModule;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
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
import com.valvirex.sdk.rest.model.ShareModel;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.sdk.url.ApiUrls;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jalvovia.HttpUrlBuilder;

import vulture.module.audio.AudioModule;
import vulture.module.core.ModuleContainer;
import vulture.module.core.ModuleId;
import vulture.module.push.PushModule;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;

/**
 * Being an AIDL Stub, its overridden methods run on Binder threads when called from another
 * process, so calls can arrive at the same time as each other and as broadcasts.
 */
public class SdkServiceProxy extends IServiceAidl.Stub {

    /**
     * This container is shared with the rest of the service. No module reference is kept here, so
     * every call resolves its target afresh through the private getters further down.
     */
    private ModuleContainer modules;

    /**
     * A copy-on-write list lets broadcastToClients iterate a fixed snapshot while register and
     * unregister calls from Binder threads change the list; each write copies the backing array.
     */
    private List<Messenger> clients = new CopyOnWriteArrayList<>();

    /**
     * The container is only stored here; no module is looked up during construction, so lookups
     * first happen when an interface method runs.
     */
    public SdkServiceProxy(ModuleContainer modules) {
        this.modules = modules;
    }

    @Override
    public void registerMessenger(Messenger messenger) {
        // There is no duplicate check, so a Messenger registered twice receives each broadcast
        // twice.
        clients.add(messenger);
    }

    @Override
    public void unregisterMessenger(Messenger messenger) {
        // List.remove drops only the first equal entry, so a Messenger registered twice needs two
        // unregister calls before it stops receiving.
        clients.remove(messenger);
    }

    /**
     * Sends a copy of the caller's message to every registered client and never sends the original
     * itself, so the caller keeps ownership of msg.
     */
    public void broadcastToClients(Message msg) {
        List<Messenger> deadList = null;
        for (Messenger msn : clients) {
            try {
                // Message.obtain(msg) creates a new Message with the same fields. Each client
                // needs its own instance because a Message that has already been sent is in use
                // and cannot be sent again.
                msn.send(Message.obtain(msg));
            } catch (RemoteException e) {
                // A RemoteException from send means the client's Binder has died. The client is
                // noted and the loop goes on, so the remaining clients still get the message.
                L.i("client is dead, remove it: "+msn);
                // The dead list is created only on the first failure, so a broadcast in which
                // every client is alive allocates nothing extra.
                if (deadList == null) {
                    deadList = new ArrayList<Messenger>();
                }
                deadList.add(msn);
            }
        }
        if (deadList != null) {
            // Dead clients are removed after the loop in a single removeAll, so the copy-on-write
            // array is rebuilt once however many died; for example, three dead clients out of five
            // leave two entries after one copy.
            clients.removeAll(deadList);
        }
    }

    @Override
    public LoginResponse getLoginResponse() {
        return getBusinessModule().getLoginResponse();
    }

    /**
     * Maps to the business module's getLoginUser. getJoinedCircles, getShares and
     * resolveOperatorProfile read the logged-in user's id through this method.
     */
    @Override
    public UserProfile getUserProfile() {
        return getBusinessModule().getLoginUser();
    }

    @Override
    public UserDevice getUserDevice() {
        return getBusinessModule().getLoginDevice();
    }

    @Override
    public void stopRecording() {
        // Unlike the two-argument stopRecording, which goes to the call module, this overload
        // builds a bare message and sets only its what code, with no arguments.
        Message msg = Message.obtain();
        msg.what = 6001;
        // The message is routed by ModuleId to the activity proxy module, and that module acts on
        // the code. finishSetup near the end of the file uses the same path with a different code.
        modules.dispatch(ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void dropCall(int index, String reason) {
        // dropCall names the call by index, while sdkDropCall below passes only a reason.
        getCallModule().dropCall(index, reason);
    }

    @Override
    public void sdkDropCall(String reason) {
        getCallModule().sdkDropCall(reason);
    }

    @Override
    public void holdCall() {
        getCallModule().holdCall();
    }

    @Override
    public void prepareCall(boolean svcOrHard, String password,
    PeerType peerType, CallMode callMode, String remoteUri, String nemoNumber,
            String displayName, String source) {
        // All eight arguments are passed to the call module unchanged and in the same order.
        getCallModule().prepareCall(  svcOrHard,  password,
         peerType,  callMode, remoteUri, nemoNumber,
                 displayName,  source);
    }

    @Override
    public void resumeCall() {
        getCallModule().resumeCall();
    }

    @Override
    public void setCallMode(CallMode callMode) {
        // Forwarded as upgradeCall, with no call index; changeCallMode further down names the call
        // by index.
        getCallModule().upgradeCall(callMode);
    }

    @Override
    public void unregisterPush(String xmppUserName) {
        getPushModule().unregister(xmppUserName);
    }

    @Override
    public void login(LoginParams params) {
        getBusinessModule().login(params);
    }

    @Override
    public void logout() {
        getBusinessModule().logout();
    }

    @Override
    public void sendPushNotificationToken(String token, long deviceId) {
        getBusinessModule().sendPushNotificationToken(token, deviceId);
    }

    @Override
    public void sendFeedback(String content) {

        getBusinessModule().sendFeedback(content);

    }

    @Override
    public List<UserProfile> getContacts() {
        return getBusinessModule().getContacts();
    }

    @Override
    public void startRecording(int index, String sessionId, boolean muted) {
        getCallModule().startRecording(index, sessionId, muted);
    }

    @Override
    public void stopRecording(int index, String sessionId) {
        getCallModule().stopRecording(index, sessionId);
    }

    @Override
    public void addParticipants(int index, String nemoNumber, List<String> meetId) {
        // The cast requires meetId to be an ArrayList at runtime. A list unmarshalled by the AIDL
        // stub from another process is built as an ArrayList, but a caller in the same process
        // passes its own List object through unchanged.
        getCallModule().addother(index, nemoNumber,(ArrayList<String>) meetId);
    }

    /**
     * meetIds must be an ArrayList at runtime, or this cast throws ClassCastException.
     */
    @Override
    public void cancelAddParticipants(int index, List<String> meetIds) {
        getCallModule().cancelAddother(index,  (ArrayList<String>) meetIds);
    }

    @Override
    public Map<String, Object> getStatistics() {
        return getCallModule().getStatistics();
    }

    @Override
    public String getIpAddr() {
        // Reads only the address field of the same NetworkState object that getNetworkState
        // returns whole.
        return getNetworkModule().getState().getIpAddr();
    }

    @Override
    public void enableLipSync(boolean enabled) {
        getCallModule().enableLipSync(enabled);
    }

    @Override
    public void enableDBA(boolean enabled) {
        getCallModule().enableDBA(enabled);
    }

    /**
     * Each getter casts whatever the container holds under its ModuleId. If the container holds a
     * different class under that id, the ClassCastException is thrown at the first interface call
     * that uses the getter.
     */
    private BusinessModule getBusinessModule() {
        return (BusinessModule) modules.getModule(ModuleId.BUSINESS_MODULE);
    }

    private CallModule getCallModule() {
        return (CallModule) modules.getModule(ModuleId.CALL_MODULE);
    }

    private AudioModule getAudioModule() {
        return (AudioModule) modules.getModule(ModuleId.AUDIO_MODULE);
    }

    private NetworkModule getNetworkModule() {
        return (NetworkModule) modules.getModule(ModuleId.NETWORK_MODULE);
    }


    private PushModule getPushModule() {
        return (PushModule) modules.getModule(ModuleId.PUSH_MODULE);
    }

    @Override
    public boolean checkNeedLogin() {
        return getBusinessModule().checkNeedLogin();
    }

    @Override
    public LoginResponse getSavedLogin() {
        // Reads the business module's last login user, which is separate from getLoginResponse's
        // current response; saveLogin at the end of the file passes a response into
        // initLoginResponse.
        return getBusinessModule().getLastLoginUser();
    }

    @Override
    public void sendActivationCode(String cellPhone, String countryCode, String channel) {
        getBusinessModule().sendActivationCode(cellPhone, countryCode, channel);
    }

    @Override
    public void register(RegisterParams params) {
        getBusinessModule().register(params);
    }

    @Override
    public void queryUser(String cellPhone) {
        getBusinessModule().queryUser(cellPhone);
    }

    @Override
    public List<Notification> getNewNotifications() {
        return getBusinessModule().getNewNotifications();
    }

    @Override
    public List<Notification> getAllNotifications() {
        return  getBusinessModule().getAllNotifications();
    }

    @Override
    public void deleteAllNotifications() {
        getBusinessModule().deleteAllNotifications();

    }

    @Override
    public void syncFriendInvitation() {
        getBusinessModule().syncFriendInvitation();

    }

    @Override
    public void agreeFriendInvitation(long userId) {
        getBusinessModule().agreeFriendInvitation(userId);
    }

    @Override
    public void inviteFriend(String cellPhone, long[] nemoIds, NemoPrivacy privacy) {
        getBusinessModule().inviteFriend(cellPhone, nemoIds, privacy);
    }

    @Override
    public void addFriend(long contactId, String message, long[] nemoIds, NemoPrivacy privacy){
        getBusinessModule().addFriend(contactId, message, nemoIds, privacy);
    }

    @Override
    public void requestOptPrivacy(long deviceId, String memberType, long memberId, CommunityRules[] rules) {
        getBusinessModule().requestOptPrivacy(deviceId, memberType, memberId, rules);
    }

    @Override
    public void removeFriend(long contactId) {
        getBusinessModule().removeFriend(contactId);
    }

    @Override
    public void agreeFriendReq(String userId, long[] nemoIds) {
        getBusinessModule().agreeFriendReq(userId, nemoIds);
    }

    @Override
    public void updateNotifsToHasRead() {
        getBusinessModule().updateNotifsToHasRead();
    }

    @Override
    public void bindDeviceByCode(String code, long nemoId, String displayName) {
        getBusinessModule().bindDeviceByCode( code,  nemoId,  displayName);
    }

    @Override
    public void bindDevice(long deviceId, String deviceSn) {
        getBusinessModule().bindDevice(deviceId, deviceSn);
    }

    @Override
    public boolean isInCall() {
        // Asks the call module. isAudioInCall asks the audio module instead, so the two methods
        // answer from different state.
        return getCallModule().isInCall();
    }

    @Override
    public void updateUserKickedOutPrompt(String prompt) {
        getBusinessModule().updateUserKickedOutPrompt(prompt);
    }

    @Override
    public UserProfile getContactById(long userId) {
        return getBusinessModule().getContactById(userId);
    }

    @Override
    public UserDevice getDeviceById(long deviceId) {
        return getBusinessModule().getDeviceById(deviceId);
    }

    @Override
    public void unBindDevice(long deviceId) {
        getBusinessModule().unBindDevice(deviceId);
    }

    @Override
    public void exitCircle(long deviceId) {
        getBusinessModule().exitCircle(deviceId);
    }

    /**
     * Here index names the incoming call being answered; all six arguments are passed on in order.
     */
    @Override
    public void answerCall(boolean svcOrHard, int index, String password, PeerType peerType, CallMode callMode, boolean needFec) {
        getCallModule().answerCall(svcOrHard,  index, password,
                 peerType,  callMode, needFec);
    }

    @Override
    public List<UserDevice> getDevicesForDeviceList() {
        return getBusinessModule().getDevicesForDeviceList();
    }

    @Override
    public List<WrappedDevice> getWrappedDevices() {
        return getBusinessModule().getWrappedDevices();
    }

    @Override
    public long countDevicesForDeviceList() {
        return getBusinessModule().countDevicesForDeviceList();
    }

    @Override
    public Config getConfig(long deviceId ) {
        // Reads the per-device config by deviceId; setConfig further down writes a whole Config
        // object through updateUserDeviceConfig.
        return getBusinessModule().getUserDeviceConfigById(deviceId);
    }

    @Override
    public VodStorageSpace getVodStorageSpace() {
        return getBusinessModule().getMyStorageSpace();
    }

    @Override
    public void syncVodStorageSpace() {
        getBusinessModule().syncVodStorageSpace();
    }

    @Override
    public UserConfig getUserConfig() {
        return getBusinessModule().getUserConfig();
    }

    @Override
    public void syncUserConfig() {
        getBusinessModule().syncUserConfig();
    }

    /**
     * requests must be an ArrayList at runtime, or this cast throws ClassCastException.
     */
    @Override
    public void requestVideoStreams(List<VideoStreamRequest> requests) {
        // The list from the AIDL stub is passed to the call module as the same object after the
        // cast; no copy is made here.
        getCallModule().requestVideoStreams((ArrayList<VideoStreamRequest>)requests);
    }

    @Override
    public void muteVideo(int index, boolean muted) {
        getCallModule().muteVideo(index, muted);
    }

    @Override
    public void clickBuzzer(int index, boolean paired, String eventId, String probeId, String layout) {
        getCallModule().clickBuzzer(index, paired, eventId, probeId, layout);
    }

    @Override
    public List<UserDevice> getDevices() {
        return getBusinessModule().getMyDevices();
    }

    @Override
    public List<NemoCircle> getMyNemoCircles() {
        return getBusinessModule().getMyNemoCircles();
    }

    @Override
    public void checkVerificationCode(String cellPhone, String code) {
        getBusinessModule().checkVerificationCode(cellPhone, code);
    }

    @Override
    public void changePassword(String oldPassword, String password) {
         getBusinessModule().changePassword(oldPassword, password);
    }

    @Override
    public void updateDisplayName(String displayName) {
        getBusinessModule().updateDisplayName(displayName);
    }

    @Override
    public void setConfig(Config config) {
        getBusinessModule().updateUserDeviceConfig(config);
    }

    @Override
    public void clearNotifications() {
        getBusinessModule().clearNotifications();
    }

    @Override
    public void uploadProfilePicture(byte[] picture) {
       getBusinessModule().uploadProfilePicture(picture);
    }

    @Override
    public void uploadNemoAvatar(long deviceId, byte[] avatar) {
        getBusinessModule().uploadNemoAvatar(deviceId,avatar);
    }

    @Override
    public void sendActivationCodeForResetPwd(String cellPhone, String countryCode, String channel) {
        getBusinessModule().sendActivationCodeForResetPwd(cellPhone, countryCode, channel);
    }

    @Override
    public void changePasswordReset(String cellPhone, String verificationCode, String password) {
        getBusinessModule().changePasswordReset(cellPhone, verificationCode, password);

    }

    @Override
    public String getVodUri(long fileId, String cryptoKey) {
        return getBusinessModule().getVodUri(fileId, cryptoKey);
    }

    @Override
    public List<VodFile> getVodFiles() {
        // Each VodFile from the business module is changed in place: the loop sets its HTTP
        // thumbnail from buildVodThumbnailUrl before the list is returned. An empty list is
        // returned as it is.
        List<VodFile> list = getBusinessModule().getVodFiles();

        for( VodFile vodFile : list){
            vodFile.setHttpThumbnail(buildVodThumbnailUrl(vodFile));
        }
        return list;
    }

    @Override
    public VodFile getVodFile(long id) {
        VodFile vodFile = getBusinessModule().getVodFileByFileId(id);

        // A file id with no match returns null, and no thumbnail URL is built for it.
        if (null != vodFile) {
            vodFile.setHttpThumbnail(buildVodThumbnailUrl(vodFile));
        }
        return vodFile;
    }

    @Override
    public List<KeyNemoEvent> getKeyEvents(long deviceId) {
        return getBusinessModule().getKeyNemoEvents(deviceId);
    }


    @Override
    public boolean getPrivacyInDevice(long deviceId) {

        return getBusinessModule().getPrivacyInDevice(deviceId);
    }

    @Override
    public void requestFavorities(long deviceId, long fileId, String displayName, boolean openToCircle) {
        getBusinessModule().requestFavorities(deviceId, fileId, displayName, openToCircle);

    }

    @Override
    public void markEventPlayed(long favoriteId) {
        getBusinessModule().markEventPlayed(favoriteId);
    }

    @Override
    public void muteAudio(int index, boolean muted) {
        getCallModule().muteAudio(index,muted);
    }

    @Override
    public CallSession getCallSession() {
        // Maps to the call module's getOngoingSession.
        return getCallModule().getOngoingSession();
    }

    @Override
    public boolean isPushEnabled() {
        return getPushModule().isEnabled();
    }

    @Override
    public void changeCallMode(int index, CallMode callMode) {
        getCallModule().changeCallMode(index, callMode);
    }

    @Override
    public void setScreenShare(boolean enabled) {
        // Screen sharing and the camera switch go to the audio module, not the call module.
        getAudioModule().setScreenShare(enabled);
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        getAudioModule().setCameraEnabled( enabled);
    }

    @Override
    public boolean isAudioInCall() {
        // Answers from the audio module's state, which is separate from the call module's state
        // behind isInCall.
        return getAudioModule().isInCall();

    }

    @Override
    public boolean isConnected() {
        return getAudioModule().isConnected();
    }

    @Override
    public boolean isRegistered() {
        return getAudioModule().isRegistered();
    }

    @Override
    public void setMicMuted(boolean enabled) {
        getAudioModule().setMicMuted(enabled);
    }

    @Override
    public void startRecording() {
        // The no-argument startRecording goes to the audio module, while startRecording(index,
        // sessionId, muted) goes to the call module for one particular call.
        getAudioModule().startRecording();
    }

    @Override
    public boolean isRecording() {
        return getAudioModule().isRecording();
    }

    @Override
    public boolean isMuted() {
        return getAudioModule().isMuted();
    }

    @Override
    public List<NemoCircle> getCircles() {
        return getBusinessModule().queryNemoCircle();
    }

    @Override
    public long countNemoCircle() {
        return getBusinessModule().countNemoCircle();
    }

    /**
     * Returns every circle from getCircles, reordered so that circles whose manager id equals the
     * logged-in user's id come first.
     */
    @Override
    public List<NemoCircle> getJoinedCircles() {
        List<NemoCircle> result = getCircles();

        // Null and empty results are returned as they came without sorting, so the user profile is
        // read only when there is something to sort.
        if(null != result && result.size() != 0) {
            // The user id is captured once in a final local, and the comparator reads it on every
            // comparison.
            final long userId = getUserProfile().getId();
            Collections.sort(result, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByManager((NemoCircle) lhs, (NemoCircle) rhs);
                }
                // Circles managed by the current user come first.
                public int compareByManager(NemoCircle lhs, NemoCircle rhs ) {
                    // Each side scores 1 when its manager is the current user, else 0, and the
                    // result is the right score minus the left. With user 7, a left circle managed
                    // by 7 and a right one managed by 9 give 0 - 1 = -1, so the left circle sorts
                    // first; two circles managed by 7, or two managed by others, give 0.
                    // Collections.sort is stable, so circles within each group keep the order
                    // getCircles returned.
                    return (rhs.getManager().getId() == userId ? 1 : 0)
                        - (lhs.getManager().getId() == userId ? 1 : 0);
                }
            });
        }
        return result;
    }

    @Override
    public void updateNemoCircle(long deviceId, String name) {
        getBusinessModule().updateNemoCircle(deviceId, name);
    }

    @Override
    public void deleteRecordFile(long deviceId, long fileId, long favoriteId, long operatorId) {

        getBusinessModule().deleteRecordFile(deviceId, fileId, favoriteId, operatorId);
    }

    @Override
    public void deleteHomelessVod(long fileId) {
        getBusinessModule().deleteHomelessVod(fileId);
    }

    @Override
    public void deleteUploadFile(long uploadId) {
        getBusinessModule().deleteUploadFile(uploadId);
    }

    @Override
    public void deleteAlbumFile(long deviceId, String recordId, long operatorId) {
        getBusinessModule().deleteAlbumFile(deviceId, recordId, operatorId);
    }

    @Override
    public void addNemoCircleMember(long deviceId, long userId, String displayName, CommunityRules[] rules) {
        getBusinessModule().addNemoCircleMember(deviceId, userId, displayName, rules);

    }

    @Override
    public void deleteNemoCircleMember(long deviceId, long userId, String memberType) {
        getBusinessModule().deleteNemoCircleMember(deviceId, userId, memberType);
    }

    @Override
    public NemoCircle getCircle(long priKeyId) {
        return getBusinessModule().queryNemoCircleById(priKeyId);
    }

    @Override
    public NemoCircle queryNemoCircleByDeviceId(long deviceId) {
        return getBusinessModule().queryNemoCircleByDeviceId(deviceId);
    }

    @Override
    public boolean checkDataLoaded(int what) {
        return getBusinessModule().checkDataLoaded(what);

    }

    @Override
    public void requestLayoutInfo() {
        getCallModule().requestLayoutInfo();
    }

    @Override
    public void setLayoutForceTarget(int participantId) {
        getCallModule().setLayoutForceTarget(participantId);
    }

    @Override
    public void setContentMode(boolean contentMode) {
        getCallModule().setContentMode(contentMode);
    }

    @Override
    public void sendFeccCommand(int deviceId, FECCCommand farEndCameraControl, int diffTime) {
        // Forwarded as farEndHardwareControl, with the same three arguments in the same order.
        getCallModule().farEndHardwareControl(deviceId, farEndCameraControl, diffTime);
    }

    @Override
    public NetworkState getNetworkState() {
        return getNetworkModule().getState();
    }

    @Override
    public void genVodPublicUrl(long deviceId, long fileId, long operatorId) {
        getBusinessModule().genVodPublicUrl(deviceId, fileId, operatorId);
    }

    @Override
    public void updateNemoName(String displayName, long deviceId) {
        getBusinessModule().updateNemoName(displayName, deviceId);

    }

    @Override
    public void takeVideoCellScreenShot(String path) {
        getCallModule().takeVideoCellScreenShot(path);
    }

    @Override
    public void removeVodPublicUrl(long fileId, long operatorId) {
        getBusinessModule().removeVodPublicUrl(fileId, operatorId);
    }

    @Override
    public void removeMetadata(long priKeyId) {
        getBusinessModule().removeMetadata(priKeyId);
    }

    @Override
    public boolean isMyDevice(long deviceId) {
        return getBusinessModule().isMyDevice(deviceId);
    }

    @Override
    public void updateFavoriteName(long favoriteId, String displayName) {
        getBusinessModule().updateFavoriteName(favoriteId, displayName);
    }

    @Override
    public boolean hasNemo() {
        return getBusinessModule().hasNemo();
    }

    @Override
    public void getServerProvision() {
        L.i("getServerProvision()");
        // Returns nothing. The business module only starts the provisioning request here, so a
        // caller gets no result from this method.
        getBusinessModule().getServerProvision();

    }

    @Override
    public void queryNemoByNumber(String nemoNumber, boolean validate) {
        getBusinessModule().queryNemoByNumber(nemoNumber, validate);
    }

    @Override
    public void getCallUrlInfo(String number, String displayName) {
        getBusinessModule().getCallUrlInfo(number, displayName);
    }

    @Override
    public void addNemoByNumber(long userId, String nemoNumber, String displayName, String message, CommunityRules[] rules) {
        getBusinessModule().addNemoByNumber(userId, nemoNumber, displayName, message, rules);
    }

    @Override
    public void agreeAddNemoReq(String userId, String nemoNumber, long deviceId, CommunityRules[] rules) {
        getBusinessModule().agreeAddNemoReq(userId, nemoNumber, deviceId, rules);
    }

    @Override
    public void addOrBindNemoByCode(String code, long nemoId, String displayName, boolean bind) {
        getBusinessModule().addOrBindNemoByCode(code, nemoId, displayName, bind);
    }

    @Override
    public void checkConferencePwd(String meetingNumber, String password) {
        getBusinessModule().checkConferencePwd(meetingNumber, password);

    }

    @Override
    public void getVirtualNemos() {

        getBusinessModule().getVirtualNemos();
    }

    @Override
    public void deleteNotification(String id) {
        getBusinessModule().deleteNotification(id);
    }

    @Override
    public void updateNotificationToHasFinished(Notification notification) {
        getBusinessModule().updateNotificationToHasFinished(notification);
    }

    @Override
    public boolean moveLoginInfo() {
        return getBusinessModule().moveLoginInfo();
    }

    @Override
    public void getTmpKey() {
        getBusinessModule().getTmpKey();
    }

    /**
     * Builds one ShareModel list for a device from three sources, uploads, VOD files and albums,
     * then sorts it newest first. The same priKeyId is used as the device id in
     * queryNemoCircleByDeviceId and as the key for the upload, VOD and album queries. The circle
     * found here is used only to resolve who made each VOD and album entry.
     */
    @Override
    public List<ShareModel> getShares(long priKeyId) {

        NemoCircle nemoCircle = queryNemoCircleByDeviceId(priKeyId);
        L.i("CircleAlbumFragment queryShares called.nemoCircle------");
        List<ShareModel> shares = new ArrayList<ShareModel>();

        List<UploadFile> uploadFiles = getBusinessModule().queryUploadFiles(priKeyId);
        // Null or empty source lists are skipped, so a device with nothing stored yields an empty
        // list rather than null.
        if (uploadFiles != null && uploadFiles.size() > 0) {
            for (UploadFile uploadFile : uploadFiles) {
                ShareModel model = new ShareModel();
                model.setSotrageType(ShareModel.SotrageType.UPLOADFILE);
                model.setId(Long.toString(uploadFile.getId()));
                // The count is the number of paths in the upload's file list.
                model.setCount(uploadFile.getUploadFiles().size());
                // The status is compared without regard to case against three Status values:
                // UPLOAD maps to 0, UPLOAD_FAIL to 1 and UPLOAD_SUCCED to 2. Any other status
                // skips setState.
                if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD.getStatus())) {
                    model.setState(0);
                } else if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_FAIL.getStatus())) {
                    model.setState(1);
                } else if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_SUCCED.getStatus())) {
                    model.setState(2);
                }
                // Upload entries are credited to the logged-in user, whose profile is read once
                // per entry; if no profile is available, the operator fields stay unset.
                UserProfile user = getUserProfile();
                if (null != user) {
                    model.setOperatorId(user.getId());
                    model.setOperatorName(user.getDisplayName());
                    model.setOperatorPicture(user.getProfilePicture());
                }

                model.setNemoId(uploadFile.getNemoId());
                // The upload id also serves as its timestamp, so an upload's place in the final
                // order depends on how its id compares with the real timestamps of the VOD and
                // album entries.
                model.setTimestamp(uploadFile.getId());
                model.setRecordid(BaseUtils.toStr(uploadFile.getRecordid(), ""));
                model.setUploadFiles(uploadFile.getUploadFiles());
                shares.add(model);
            }
        }

        List<VodFile> vodFiles = getBusinessModule().getVodFilesByNemoId(priKeyId);
        if (vodFiles != null && vodFiles.size() > 0) {
            for (VodFile vodFile : vodFiles) {
                ShareModel model = new ShareModel();
                model.setSotrageType(ShareModel.SotrageType.VODFILE);
                // VOD entries take the favorite id as their id, and the file id goes into its own
                // field.
                model.setId(Long.toString(vodFile.getFavoriteId()));
                model.setFileId(vodFile.getFileId());
                model.setVodThumbnail(vodFile.getThumbnail());
                model.setVodCryptoKey(vodFile.getCryptoKey());
                model.setDuration(vodFile.getDuration());
                model.setType(vodFile.getType());
                model.setState(vodFile.getState());
                model.setOpenToCircle(vodFile.isOpenToCircle());
                // A VOD not open to the circle is kept only when its operator is the logged-in
                // user, and the fields already set on the skipped model are discarded. With
                // current user 7, a VOD by user 9 with openToCircle false is left out, while the
                // same VOD with openToCircle true is listed.
                if (!vodFile.isOpenToCircle() && (vodFile.getOperator() != getUserProfile().getId()))
                    continue;
                // resolveOperatorProfile can return null; the entry is then still listed, just
                // without operator fields.
                UserProfile user = resolveOperatorProfile(nemoCircle, vodFile.getOperator());
                if (null != user) {
                    model.setOperatorId(user.getId());
                    model.setOperatorName(user.getDisplayName());
                    model.setOperatorPicture(user.getProfilePicture());
                }
                // The VOD's device field becomes the nemo id, whereas album entries below take
                // theirs from getNemoid.
                model.setNemoId(vodFile.getDevice());
                model.setTimestamp(vodFile.getTimestamp());
                shares.add(model);
            }
        }


        List<Album> albums = getBusinessModule().queryAlbums(priKeyId);
        if (albums != null && albums.size() > 0) {
            for (Album album : albums) {
                ShareModel model = new ShareModel();
                model.setSotrageType(ShareModel.SotrageType.ALBUM);
                model.setId(album.getRecordid());
                // The album count is narrowed to int by the cast, so a count above the int range
                // would wrap.
                model.setCount((int) album.getCount());
                UserProfile user = resolveOperatorProfile(nemoCircle, album.getOperator());
                if (null != user) {
                    model.setOperatorId(user.getId());
                    model.setOperatorName(user.getDisplayName());
                    model.setOperatorPicture(user.getProfilePicture());
                }
                model.setNemoId(album.getNemoid());
                model.setTimestamp(album.getTimestamp());
                // The album's ORMLite ForeignCollection is walked here and then stored on the
                // model as the same collection object.
                ForeignCollection<AlbumItem> albumItems = album.getItems();
                for (AlbumItem albumItem : albumItems) {
                    albumItem.setThumbnail(albumItem.getThumbnail());
                    albumItem.setUrl(albumItem.getUrl());
                }
                model.setItems(albumItems);
                shares.add(model);
            }
        }
        // Sorted by timestamp, largest first: timestamps 100, 300 and 200 come out as 300, 200,
        // 100. Equal timestamps keep insertion order, so on a tie uploads come before VOD files,
        // and VOD files before albums.
        Collections.sort(shares, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTimestamp((ShareModel) lhs, (ShareModel) rhs);
            }

            public int compareByTimestamp(ShareModel lhs, ShareModel rhs) {
                long lhsT = lhs.getTimestamp();
                long rhsT = rhs.getTimestamp();
                // Explicit greater and less tests are used instead of subtracting, so the long
                // values cannot overflow an int result.
                return rhsT > lhsT ? 1 : (rhsT < lhsT) ? -1 : 0;
            }
        });
        return shares;
    }

    /**
     * Joins the VOD's thumbnail name with its file id through ApiUrls, then passes the resulting
     * string to HttpUrlBuilder.build with null as the second argument.
     */
    private String buildVodThumbnailUrl(VodFile vodFile) {
        String vodName = vodFile.getThumbnail();
        long fileId = vodFile.getFileId();
        String thumbnailUrl = ApiUrls.getThumbnailUrl(vodName, fileId).toString();
        return HttpUrlBuilder.build(thumbnailUrl, null);
    }

    /**
     * Builds an album item's thumbnail URL only when ApiUrls has an album prefix; without one it
     * returns an empty string, which getLatestShareThumbnail passes on as is.
     */
    private String buildAlbumThumbnailUrl(AlbumItem albItem) {
        String url = "";
        if (ApiUrls.getAlbumClearPrefix() != null) {
            String file = albItem.getThumbnail();
            String thumbnailUrl = ApiUrls.buildRawUrl(ApiUrls.getAlbumClearPrefix(), file).toString();
            url = HttpUrlBuilder.build(thumbnailUrl, null);
        }
        return url;
    }

    /**
     * Finds the profile of the user who made a share. The logged-in user maps to their own
     * profile. Any other user is looked up as a contact only when the circle lists them as a
     * member or as its manager, or when no circle was found at all; otherwise the result is null.
     */
    private UserProfile resolveOperatorProfile(NemoCircle nemoCircle, long userId) {
        UserProfile user = null;
        if (userId == getUserProfile().getId()) {
            user = getUserProfile();
        } else {
            // "manager's profile is not always in nemo circle user list."
            boolean found = false;
            if (null != nemoCircle) {
                // The loop stops at the first member whose user id matches, and members without a
                // user object are passed over.
                for (UserNemoCircle member : nemoCircle.getUsers()) {
                    UserProfile op = member.getUser();
                    if (null != op && op.getId() == userId) {
                        found = true;
                        break;
                    }
                }
                // The manager is checked after the loop and combined with |=, so a manager missing
                // from the member list still counts: with manager 12 not among the members, userId
                // 12 still sets found to true.
                found |= nemoCircle.getManager().getId() == userId;
            }
            // With a null circle the membership test cannot run, so the contact lookup is tried
            // for any userId.
            if (found || null == nemoCircle) {
                user = getContactById(userId);
            }
        }
        return user;
    }

    @Override
    public List<VodFile> queryHomelessVod() {
        return getBusinessModule().queryHomelessVod();

    }

    @Override
    public void uploadImages(long deviceId, int[] imageIds) {
        getBusinessModule().uploadImages(deviceId, imageIds);
    }

    @Override
    public void uploadOneImage(long deviceId, String path) {
        getBusinessModule().uploadOneImage(deviceId, path);
    }

    @Override
    public void reUploadAlbumPicture(long uploadId) {
        getBusinessModule().reUploadAlbumPicture(uploadId);
    }

    /**
     * Chooses the newest of the device's latest VOD, latest album and latest upload, and returns a
     * thumbnail for that item; if none of the three exists, the result is an empty string.
     */
    @Override
    public String getLatestShareThumbnail(long deviceIdOrHex) {

        // The three candidates share no common type, so the list holds Objects and getSortTime
        // finds each one's time by type check.
        List<Object> shares = new ArrayList<Object>();
        VodFile vod = getBusinessModule().getLatestVodFile(deviceIdOrHex);
        if (vod != null) {
            shares.add( vod);
        }
        Album album = getBusinessModule().getLatestAlbum(deviceIdOrHex);
        if (album != null) {
            shares.add(album);
        }
        UploadFile uploadFile = getBusinessModule().getLatestUploadFile(deviceIdOrHex);
        if (uploadFile != null) {
            shares.add(uploadFile);
        }
        // Sorted by time, newest first: a VOD at 500, an album at 700 and an upload with id 600
        // sort as album, upload, VOD, so the album's thumbnail is used. Ties keep insertion order,
        // which is VOD, then album, then upload.
        Collections.sort(shares, new Comparator<Object> () {
            @Override
            public int compare( Object object1, Object object2) {
                long x1 = getSortTime(object1);
                long x2 = getSortTime(object2);
                return x2 > x1 ? 1 : (x2 < x1) ? -1 : 0;
            }
            // An upload's id stands in for its time, as in getShares, and an object of any other
            // type would count as time 0.
            public long getSortTime(Object object) {
                long time = 0;
                if (null != object) {
                    if (object instanceof VodFile) {
                        time = ((VodFile) object).getTimestamp();
                    } else if( object instanceof Album){
                        time = ((Album) object).getTimestamp();
                    }else if( object instanceof UploadFile){
                        time = ((UploadFile)object).getId();
                    }
                }
                return time;
            }
        });
        if (shares.size() > 0) {
            Object object = shares.get(0);
            if( object instanceof VodFile){
                return buildVodThumbnailUrl((VodFile) object);
            }else if( object instanceof Album) {
                // Only the album's first item is used; an album with no items falls through to the
                // final empty-string return.
                Iterator<AlbumItem> albumItems = ((Album) object).getItems().iterator();
                if (albumItems.hasNext()) {
                    AlbumItem item = albumItems.next();
                    return  buildAlbumThumbnailUrl(item);
                }
            }else if( object instanceof UploadFile){
               // For an upload, the first entry of its file list is returned as stored, without
               // building a URL.
               List<String> uploadFiles  = ((UploadFile)object).getUploadFiles();
               return uploadFiles.get(0);

            }
        }
        return "";
    }

    @Override
    public long countUnreadShare(long deviceId) {
        return getBusinessModule().countUnreadShare(deviceId);
    }

    @Override
    public long countUnreadHomeless() {
        return getBusinessModule().countUnreadHomeless();
    }

    @Override
    public void updateShare2HasRead(long deviceId) {
        getBusinessModule().updateShare2HasRead(deviceId);
    }

    @Override
    public void updateHomeless2HasRead() {
        getBusinessModule().updateHomeless2HasRead();
    }

    @Override
    public Promotion getPromotion() {
        return getBusinessModule().getLatestPromotion();
    }

    @Override
    public void updatePromotion2HasRead() {
        getBusinessModule().updatePromotion2HasRead();
    }

    @Override
    public void sendSaveNetModeProvision(boolean enabled) {
        getBusinessModule().sendSaveNetModeProvision(enabled);
    }

    @Override
    public int getUnreadCount() {
        // Maps to getDeskTopBadgeCount. updateDeskTopBadge below is a separate call made through
        // the business module.
        return getBusinessModule().getDeskTopBadgeCount();
    }

    @Override
    public void updateDeskTopBadge() {
        getBusinessModule().updateDeskTopBadge();
    }

    @Override
    public KeyNemoEvent getKeyEvent(long id) {
        return getBusinessModule().queryKeyEventById(id);
    }

    @Override
    public void reportPromotion(String promotionId, String position) {
        getBusinessModule().reportPromotion(promotionId, position);
    }

    @Override
    public LayerOperation getLayerOperation() {
        return getBusinessModule().queryLayerOperation();
    }

    @Override
    public void updateLayerOperation2HasRead() {
        getBusinessModule().updateLayerOperation2HasRead();
    }

    @Override
    public void reportShareEvent(String shareId, String operation) {
        getBusinessModule().reportShareEvent(shareId, operation);

    }

    @Override
    public void reportOperationActivity(String operationId, String action, String url) {
        getBusinessModule().reportOperationActivity(operationId, action, url);

    }

    @Override
    public void getPushAdvertUrl(String uuid) {
        getBusinessModule().getPushAdvertUrl(uuid);

    }

    @Override
    public WelcomeOperation getWelcomeOperation() {
        return getBusinessModule().queryWelcomeOperation();
    }

    @Override
    public void setWelcomeOperation(WelcomeOperation operation) {
        getBusinessModule().updateWelcomeOperation(operation);
    }

    @Override
    public VodFile queryLatestHomelessVod() {
        return getBusinessModule().queryLatestHomelessVod();
    }

    @Override
    public void clientHasNewVersion() {
        getBusinessModule().clientHasNewVersion();
    }

    @Override
    public long countUnreadFamilyAlbum() {
        return getBusinessModule().countUnreadFamilyAlbum();
    }

    @Override
    public void reportUpgradeEvent(String version) {
        getBusinessModule().reportUpgradeEvent(version);
    }

    @Override
    public void reportVerificationCode(String cellPhone, String taskId, String action, String error) {
        getBusinessModule().reportVerificationCode(cellPhone, taskId, action, error);

    }

    @Override
    public void reportAppStatus(String status) {
        getBusinessModule().reportAppStatus(status);
    }

    @Override
    public boolean hasUnreadNemoNettoolAdvice(long deviceId) {
        return getBusinessModule().hasUnreadNemoNettoolAdvice(deviceId);
    }

    @Override
    public void updateNemoNettoolAdvice2HasRead(long deviceId) {
        getBusinessModule().updateNemoNettoolAdvice2HasRead(deviceId);
    }

    @Override
    public NemoNettoolAdvice getNetworkAdvice(long deviceId) {
        return getBusinessModule().queryUnreadNemoNettoolAdvice(deviceId);
    }

    @Override
    public void updateNewfeature() {
        getBusinessModule().updateNewfeature();
    }

    @Override
    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        return getBusinessModule().queryNemoAvatarsByNemoNumber();
    }

    @Override
    public Map<Long, String> queryNemoAvatarsByNemoId() {
        return getBusinessModule().queryNemoAvatarsByNemoId();
    }

    @Override
    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return getBusinessModule().isAdminOrIsPrivacyOnlyOneNemo();
    }

    @Override
    public void saveDump() {
        getCallModule().saveDump();
    }

    @Override
    public void broadcastLocation() {
        getBusinessModule().broadcastLocation();
    }

    @Override
    public void requestCmrShareUrl(String meetingId ) {
        getBusinessModule().requestCmrShareUrl(meetingId);

    }

    @Override
    public void reportCmrShare(String meetingId, String channel) {
        getBusinessModule().reportCmrShare(meetingId, channel);
    }

    @Override
    public void createMeeting(String extId, CreateMeetingParam param) {

        // Forwarded as createConf, with the extId and the meeting parameters passed unchanged.
        getBusinessModule().createConf(extId, param);
    }

    @Override
    public void setAutoSync(boolean enabled){
        // Nothing to do.
    }

    @Override
    public void createTempUser(String extId, String displayName, String externalUserId){
        getBusinessModule().createTempUser(extId, displayName, externalUserId);
    }

    @Override
    public void finishSetup(){
        Message msg = Message.obtain();
        msg.what = 3044;
        // Like the no-argument stopRecording, this sets only a what code and dispatches the
        // message to the activity proxy module; the two methods differ only in the code sent.
        modules.dispatch(ModuleId.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
    public void saveLogin(LoginResponse response){
        // Passes a LoginResponse supplied by the client to the business module's
        // initLoginResponse.
        getBusinessModule().initLoginResponse(response);
    }

    @Override
    public void handup(String cloudConfNo) {
        // handup and handdown each pass the cloud conference number unchanged to the method of the
        // same name on the business module.
        getBusinessModule().handup(cloudConfNo);
    }

    @Override
    public void handdown(String cloudConfNo) {
        getBusinessModule().handdown(cloudConfNo);
    }

}
