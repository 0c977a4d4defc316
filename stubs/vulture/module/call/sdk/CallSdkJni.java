/*
 * Stand-in for the SDK's native media engine (the JNI library behind CallSdkJni), which cannot be
 * had here. It keeps a table of calls and answers each control call with the state change the
 * engine would report: an outgoing call connects at once with two participants (this side and
 * the far end), hold and resume switch between held and connected, a drop disconnects. No audio
 * or video flows and no native library is loaded.
 */
package vulture.module.call.sdk;

import com.valvirex.shared.call.CallState;

import java.util.HashMap;
import java.util.Map;

public final class CallSdkJni {

    /** 引擎的事件，由 CallModule 接收 */
    public interface Callback {
        void onCallStateChanged(int callIndex, CallState state, String reason);

        void onParticipantsChanged(int callIndex, int count);
    }

    private static final Map<Integer, Map<String, Object>> calls = new HashMap<>();
    private static Callback callback;

    private CallSdkJni() {
    }

    public static void initNativeLibraries() {
    }

    public static synchronized void setCallback(Callback cb) {
        callback = cb;
    }

    /** 以调用方给的序号呼出 */
    public static synchronized void makeCall(int index, String remoteUri, String displayName, boolean video) {
        Map<String, Object> call = new HashMap<>();
        call.put("remoteUri", remoteUri);
        call.put("displayName", displayName);
        call.put("video", video);
        call.put("audioMuted", false);
        call.put("videoMuted", false);
        call.put("contentMode", false);
        call.put("forceTarget", -1);
        call.put("participants", 2);
        calls.put(index, call);
        change(index, CallState.CallState_Connecting, "");
        call.put("start", System.currentTimeMillis());
        change(index, CallState.CallState_Connected, "");
        callback.onParticipantsChanged(index, 2);
    }

    public static synchronized void answerCall(int index, boolean video) {
        if (calls.containsKey(index)) {
            calls.get(index).put("video", video);
            change(index, CallState.CallState_Connected, "");
        }
    }

    public static synchronized void dropCall(int index, String reason) {
        if (calls.remove(index) != null) {
            change(index, CallState.CallState_Disconnected, reason);
        }
    }

    public static synchronized void holdCall(int index, boolean hold) {
        if (calls.containsKey(index)) {
            change(index, hold ? CallState.CallState_Held : CallState.CallState_Connected, "");
        }
    }

    /** 设置通话的一项参数：video、audioMuted、videoMuted、contentMode、forceTarget */
    public static synchronized void set(int index, String key, Object value) {
        if (calls.containsKey(index)) {
            calls.get(index).put(key, value);
        }
    }

    public static synchronized void requestLayout(int index) {
        if (calls.containsKey(index)) {
            callback.onParticipantsChanged(index, (Integer) calls.get(index).get("participants"));
        }
    }

    /** 通话的各项参数和时长（毫秒），没有这个通话时为空 */
    public static synchronized Map<String, Object> getStatistics(int index) {
        Map<String, Object> stats = new HashMap<>();
        if (calls.containsKey(index)) {
            stats.putAll(calls.get(index));
            stats.put("duration", System.currentTimeMillis() - (Long) stats.remove("start"));
        }
        return stats;
    }

    private static void change(int index, CallState state, String reason) {
        callback.onCallStateChanged(index, state, reason);
    }
}
