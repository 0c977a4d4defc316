/*
 * Requests and abandons transient audio focus on the voice call stream and forwards focus changes
 * to one optional listener. A single shared instance is created lazily from the first Context
 * passed in. A volatile flag records whether focus is held, so a repeated request or release is
 * skipped with a warning. Requesting also registers a media button receiver, and releasing
 * unregisters it.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;

/**
 * 请求和释放焦点
 */
public class AudioFocusManager {
    private static AudioFocusManager instance = null;
    private AudioFocusListener listener = null;
    private ComponentName receiver = null;
    private volatile boolean focused = false;

    private AudioManager audioManager = null;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            L.i("AudioFocusManager", "audio focus changed to " + focusChange);

            // The listener is read at each change, so setListener can swap or clear it at any
            // time; with none set, changes are only logged.
            if (listener != null) {
                listener.onFocusChanged(focusChange);
            }
        }
    };

    private AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        receiver = new ComponentName(context.getPackageName(), BroadcastReceiver.class.getName());
    }

    public static AudioFocusManager getInstance(Context context) {
        if (instance == null) {
            // Later calls return this first instance and ignore their own context argument.
            instance = new AudioFocusManager(context);
        }
        return instance;
    }

    public void setListener(AudioFocusListener listener) {
        this.listener = listener;
    }

    public void requestFocus() {
        if (focused) {
            L.w("AudioFocusManager", "requestFocus, current state is focused");
            return;
        }

        audioManager.registerMediaButtonEventReceiver(receiver);
        int result = audioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // focused becomes true only on AUDIOFOCUS_REQUEST_GRANTED; a failed request leaves it
        // false, so a later call tries again.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i("AudioFocusManager", "requestFocus, request focus success");
            focused = true;
        } else {
            L.i("AudioFocusManager", "requestFocus, request focus failed");
        }
    }

    public void releaseFocus() {
        if (!focused) {
            L.w("AudioFocusManager", "releaseFocus, current state isn't focused");
            return;
        }

        audioManager.unregisterMediaButtonEventReceiver(receiver);
        int result = audioManager.abandonAudioFocus(focusChangeListener);
        // Likewise focused is cleared only if abandoning succeeds, so after a failure releaseFocus
        // can be called again.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i("AudioFocusManager", "releaseFocus, request focus success");
            focused = false;
        } else {
            L.i("AudioFocusManager", "releaseFocus, request focus failed");
        }
    }

    public static interface AudioFocusListener {
        void onFocusChanged(int focusChange);
    }

}
