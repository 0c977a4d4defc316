/*
 * Reads and writes debug switches and audio tuning values in a private SharedPreferences file
 * named after the app package plus "_debugging_preferences". Each getter supplies its own default,
 * which applies while the key has never been written, and each setter writes one key through a
 * fresh editor and commit.
 */
package vulture.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class DebugPreferences {
    private SharedPreferences preferences;

    /**
     * For package "com.x" the file is "com.x_debugging_preferences"; MODE_PRIVATE keeps it
     * readable only by this app.
     */
    public DebugPreferences(Context context) {
        preferences = context.getSharedPreferences(
            context.getPackageName().concat("_debugging_preferences"), Context.MODE_PRIVATE);
    }

    /**
     * The DBA, lip sync, AEC and new FC switches default to on, and every other boolean switch
     * here defaults to off.
     */
    public boolean isDbaEnabled() {
        return preferences.getBoolean("enable_dba", true);
    }

    public boolean isAutoAnswer() {
        return preferences.getBoolean("auto_answer", false);
    }

    public boolean isLipSyncEnabled() {
        return preferences.getBoolean("enable_lip_sync", true);
    }

    public boolean isAecEnabled() {
        return preferences.getBoolean("enable_aec", true);
    }

    public void setAecEnabled(boolean enabled) {
        // commit writes synchronously and returns a success flag, which none of the setters here
        // check.
        preferences.edit().putBoolean("enable_aec", enabled).commit();
    }

    public boolean isAudioAeDumpEnabled() {
        return preferences.getBoolean("enable_audio_ae_dump", false);
    }

    public void setAudioAeDumpEnabled(boolean enabled) {
        preferences.edit().putBoolean("enable_audio_ae_dump", enabled).commit();
    }

    public boolean isAudioIoDumpEnabled() {
        return preferences.getBoolean("enable_audio_io_dump", false);
    }

    public boolean isAudioCodecDumpEnabled() {
        return preferences.getBoolean("enable_audio_codec_dump", false);
    }

    public int getCapAudioSource() {
        // The stored value is returned as is, with 7 as the default, and no range check is made
        // here.
        return preferences.getInt("cap_audio_source", 7);
    }

    public void setCapAudioSource(int src) {
        preferences.edit().putInt("cap_audio_source", src).commit();
    }

    public int getCapSampleRate() {
        // Capture and playback sample rates both default to 16000, but only the capture rate has a
        // setter in this class.
        return preferences.getInt("cap_sample_rate", 16000);
    }

    public void setCapSampleRate(int rate) {
        preferences.edit().putInt("cap_sample_rate", rate).commit();
    }

    public int getPlayStreamType() {
        return preferences.getInt("play_stream_type", 0);
    }

    public void setPlayStreamType(int type) {
        preferences.edit().putInt("play_stream_type", type).commit();
    }

    public int getPlaySampleRate() {
        return preferences.getInt("play_sample_rate", 16000);
    }

    public float getOutDrcGain() {
        return preferences.getFloat("out_drc_gain", 1f);
    }

    public void setOutDrcGain(float gain) {
        preferences.edit().putFloat("out_drc_gain", gain).commit();
    }

    public int getAudioMode() {
        // Falls back to AudioManager.MODE_IN_COMMUNICATION when no mode is stored; this class
        // offers no setter for it.
        return preferences.getInt("audio_mode", AudioManager.MODE_IN_COMMUNICATION);
    }

    public boolean isSpeakerTestEnabled() {
        return preferences.getBoolean("enable_speaker_test", false);
    }

    public boolean isNewFcEnabled() {
        return preferences.getBoolean("enable_new_fc", true);
    }

    public void setNewFcEnabled(boolean enable) {
        preferences.edit().putBoolean("enable_new_fc", enable).commit();
    }
}
