/*
 * Drives one call at a time through the static CallSdkJni engine and relays what the engine
 * reports. Client-facing methods start, answer, drop, hold, resume and change the call, keyed by
 * the engine's call index. The engine calls back onCallStateChanged, which updates the state and
 * sends 3003 to clients and to all other modules. AudioModule follows the call through those 3003
 * messages. isInCall, and with it most guards here, depends only on states the engine has
 * reported.
 */
package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.os.Bundle;
import android.os.Message;

import com.valvirex.sdk.service.SdkServiceProxy;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.CallState;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;

import java.util.ArrayList;
import java.util.Map;

import vulture.debug.DebugPreferences;
import vulture.module.call.sdk.CallSdkJni;
import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 通话控制：经媒体引擎呼出、接听、挂断、保持与恢复、静音、切换方式、布局和辅流；
 * 引擎报来的状态变化（3003）和与会人数（3024）发给客户端，状态变化也广播给其他模块。
 * 同一时间只有一路通话。
 */
public class CallModule extends BaseModule implements CallSdkJni.Callback {

    private static final String TAG = "CallModule";

    /**
     * Changes only in onCallStateChanged, from engine reports, apart from the reset to Idle.
     */
    private CallState state = CallState.CallState_Idle;
    /**
     * Index of the current call, or -1 when there is none.
     */
    private int callIndex = -1;
    /**
     * Counts outgoing calls so each gets a new index: 1, then 2, and so on.
     */
    private int lastIndex;
    private String remoteUri;
    private CallMode callMode;
    private boolean dbaEnabled;
    /**
     * Both flags are read from the debug preferences at construction and added to the statistics.
     */
    private boolean lipSyncEnabled;

    public CallModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.CALL_MODULE, context, clients);
        DebugPreferences preferences = new DebugPreferences(context);
        dbaEnabled = preferences.isDbaEnabled();
        lipSyncEnabled = preferences.isLipSyncEnabled();
        // Registers this module as the engine's callback, so its state reports arrive here.
        CallSdkJni.setCallback(this);
    }

    /**
     * 呼出。已在通话中时不再呼出。
     *
     * @param remoteUri 远端地址（RemoteUri）
     */
    public synchronized void prepareCall(boolean svcOrHard, String password, PeerType peerType, CallMode callMode,
                                         String remoteUri, String nemoNumber, String displayName, String source) {
        // The guard reads the engine-reported state.
        if (isInCall()) {
            L.w(TAG, "prepareCall: already in call " + this.remoteUri);
            return;
        }
        L.i(TAG, "prepareCall: " + remoteUri + ", " + callMode + ", from " + source);
        this.remoteUri = remoteUri;
        this.callMode = callMode;
        // For example, after two earlier calls lastIndex is 2, so this call gets 3 and callbacks
        // for 1 or 2 are ignored.
        callIndex = ++lastIndex;
        CallSdkJni.makeCall(callIndex, remoteUri, displayName, callMode == CallMode.CallMode_AudioVideo);
    }

    public synchronized void answerCall(boolean svcOrHard, int index, String password, PeerType peerType,
                                        CallMode callMode, boolean needFec) {
        this.callMode = callMode;
        // The index comes from the caller, so the engine's callbacks for the incoming call pass
        // the filter in onCallStateChanged.
        callIndex = index;
        CallSdkJni.answerCall(index, callMode == CallMode.CallMode_AudioVideo);
    }

    public synchronized void dropCall(int index, String reason) {
        // The index is passed straight to the engine, without comparing it to callIndex.
        CallSdkJni.dropCall(index, reason);
    }

    /** 挂断当前通话（如对方已拒绝） */
    public synchronized void sdkDropCall(String reason) {
        if (isInCall()) {
            CallSdkJni.dropCall(callIndex, reason);
        }
    }

    public synchronized void holdCall() {
        // Hold is sent only from Connected and resume only from Held; in any other state the call
        // does nothing.
        if (state == CallState.CallState_Connected) {
            CallSdkJni.holdCall(callIndex, true);
        }
    }

    public synchronized void resumeCall() {
        if (state == CallState.CallState_Held) {
            CallSdkJni.holdCall(callIndex, false);
        }
    }

    public synchronized void upgradeCall(CallMode callMode) {
        changeCallMode(callIndex, callMode);
    }

    public synchronized void changeCallMode(int index, CallMode callMode) {
        // A stale index or no active call leaves both the mode and the engine unchanged.
        if (index == callIndex && isInCall()) {
            this.callMode = callMode;
            CallSdkJni.set(index, "video", callMode == CallMode.CallMode_AudioVideo);
        }
    }

    public void muteAudio(int index, boolean muted) {
        // These setters take the caller's index and skip the lock.
        CallSdkJni.set(index, "audioMuted", muted);
    }

    public void muteVideo(int index, boolean muted) {
        CallSdkJni.set(index, "videoMuted", muted);
    }

    /** 引擎报来当前布局中的与会人数 */
    public void requestLayoutInfo() {
        // Uses callIndex as it is now, which is -1 when no call is active.
        CallSdkJni.requestLayout(callIndex);
    }

    /** 固定在大画面上的与会者，-1 为自动 */
    public void setLayoutForceTarget(int participantId) {
        CallSdkJni.set(callIndex, "forceTarget", participantId);
    }

    /** 是否以辅流（共享内容）为主画面 */
    public void setContentMode(boolean contentMode) {
        CallSdkJni.set(callIndex, "contentMode", contentMode);
    }

    public Map<String, Object> getStatistics() {
        // The two debug flags are put into the map the engine returns.
        Map<String, Object> statistics = CallSdkJni.getStatistics(callIndex);
        statistics.put("dba", dbaEnabled);
        statistics.put("lipSync", lipSyncEnabled);
        return statistics;
    }

    /** 进行中的通话，没有时为 null */
    public synchronized CallSession getOngoingSession() {
        // The session is a snapshot, and later state changes do not update it.
        return isInCall() ? new CallSession(callIndex, remoteUri, callMode, state) : null;
    }

    public synchronized boolean isInCall() {
        return state == CallState.CallState_Connecting || state == CallState.CallState_Connected
                || state == CallState.CallState_Held;
    }

    public void enableLipSync(boolean enabled) {
        lipSyncEnabled = enabled;
    }

    public void enableDBA(boolean enabled) {
        dbaEnabled = enabled;
    }

    public void startRecording(int index, String sessionId, boolean muted) {
    }

    public void stopRecording(int index, String sessionId) {
    }

    public void addother(int index, String nemoNumber, ArrayList<String> meetIds) {
    }

    public void cancelAddother(int index, ArrayList<String> meetIds) {
    }

    public void requestVideoStreams(ArrayList<VideoStreamRequest> requests) {
    }

    public void clickBuzzer(int index, boolean paired, String eventId, String probeId, String layout) {
    }

    public void farEndHardwareControl(int index, FECCCommand command, int diffTime) {
    }

    public void takeVideoCellScreenShot(String path) {
    }

    public void saveDump() {
    }

    @Override
    public synchronized void onCallStateChanged(int index, CallState newState, String reason) {
        // Reports for any other index are ignored, for example late ones from an earlier call.
        if (index != callIndex) {
            return;
        }
        L.i(TAG, "call " + index + ": " + state + " -> " + newState + " " + reason);
        state = newState;
        Bundle data = new Bundle();
        data.putSerializable("state", newState);
        data.putInt("callIndex", index);
        data.putString("reason", reason);
        // Clients get the update before other modules; both messages carry the same Bundle.
        broadcastToClients(3003, 0, null, data);
        Message msg = Message.obtain(null, 3003);
        msg.setData(data);
        container.broadcastMessage(ModuleId.CALL_MODULE, msg);
        // The reset runs after the broadcasts, so listeners still see Disconnected and the old
        // index. After it, isInCall is false and a new call can start.
        if (newState == CallState.CallState_Disconnected) {
            state = CallState.CallState_Idle;
            callIndex = -1;
        }
    }

    @Override
    public void onParticipantsChanged(int index, int count) {
        // Not filtered by call index.
        Bundle data = new Bundle();
        data.putInt("participantsCount", count);
        broadcastToClients(3024, 0, null, data);
    }
}
