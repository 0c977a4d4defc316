/*
 * Tracks the call's audio state for the SDK. All reads and writes hold the module's lock.
 * Call-state messages decide when audio focus and the audio mode are taken and released. Client
 * calls set the mute, screen-share and recording flags.
 */
package vulture.module.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Message;

import com.valvirex.sdk.service.SdkServiceProxy;
import com.valvirex.shared.call.CallState;

import vulture.debug.DebugPreferences;
import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 通话的音频：通话开始时取得音频焦点、按调试设置切换音频模式，结束时归还；麦克风静音、屏幕共享和录制的开关。
 * 通话状态来自 CallModule 广播的 3003；停止录制（6001）由 ActivityProxyModule 转来。
 */
public class AudioModule extends BaseModule {

    private final AudioManager audioManager;
    private final AudioFocusManager focusManager;
    private final DebugPreferences preferences;
    /**
     * Mirrors the last state that CallModule broadcast; after a hang-up it stays Disconnected
     * until the next 3003 arrives.
     */
    private CallState callState = CallState.CallState_Idle;
    /**
     * True from the first Connecting until Disconnected; it keeps focus from being requested twice
     * in one call.
     */
    private boolean registered;
    private boolean micMuted;
    private boolean screenShare;
    private boolean recording;

    public AudioModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.AUDIO_MODULE, context, clients);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusManager = AudioFocusManager.getInstance(context);
        preferences = new DebugPreferences(context);
    }

    @Override
    public synchronized void onMessage(ModuleId sender, Message msg) {
        if (msg.what == 6001) {
            // 6001 only clears the flag; the check below then returns because 6001 is not 3003.
            recording = false;
        }
        if (msg.what != 3003) {
            return;
        }
        // The "state" key is the one CallModule puts into its 3003 bundle.
        callState = (CallState) msg.getData().getSerializable("state");
        if (callState == CallState.CallState_Connecting && !registered) {
            focusManager.requestFocus();
            audioManager.setMode(preferences.getAudioMode());
            // A mute chosen before the call is applied once the call begins.
            audioManager.setMicrophoneMute(micMuted);
            registered = true;
        } else if (callState == CallState.CallState_Disconnected && registered) {
            focusManager.releaseFocus();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            registered = false;
            recording = false;
            // Recording and screen share end with the call, so the next call starts with both off.
            screenShare = false;
        }
    }

    public synchronized boolean isInCall() {
        // Gives the same answer as isRegistered.
        return registered;
    }

    /** 通话已接通 */
    public synchronized boolean isConnected() {
        return callState == CallState.CallState_Connected;
    }

    /** 通话的音频已登记（持有音频焦点） */
    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized void setMicMuted(boolean muted) {
        micMuted = muted;
        audioManager.setMicrophoneMute(muted);
    }

    public synchronized boolean isMuted() {
        return micMuted;
    }

    /** 摄像头由媒体引擎开关，音频模块不用记 */
    public void setCameraEnabled(boolean enabled) {
    }

    public synchronized void setScreenShare(boolean enabled) {
        // Turning it on outside a call leaves it false.
        screenShare = enabled && registered;
    }

    public synchronized void startRecording() {
        // Takes effect only while a call holds audio; otherwise recording stays false.
        recording = registered;
    }

    public synchronized boolean isRecording() {
        return recording;
    }
}
