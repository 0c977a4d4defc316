/*
 * Keeps per-user settings in a private preferences file named after the app package plus a fixed
 * suffix. Every key is prefixed by the current user id, so call setUserId before reading or
 * writing. Until then the id is 0 and values land under keys such as "0_save_net_mode".
 */
package com.valvirex.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfigStore {

    private long userId;

    private final String netModeKey = "_save_net_mode";
    private final String netModeNotifyKey = "_save_net_mode_notify";
    private final String observerModeKey = "_save_observer_mode";
    private final String recordingModeKey = "_save_recording_mode";
    private final String familyGuideCounterKey = "_add_family_guide_counter";
    private final String liveRedtipVisibilityKey = "_xiaoyu_live_redtip_visibility";

    private final String prefsNameSuffix = "_local_config_prefrences";

    private SharedPreferences prefs;

    public LocalConfigStore(Context context) {
        // The file name is the package name plus the suffix.
        prefs = context.getSharedPreferences(context.getPackageName().concat(prefsNameSuffix), Context.MODE_PRIVATE);
    }

    public boolean isNetModeEnabled() {
        // With userId 42 the key is "42_save_net_mode". A user with no saved value reads true.
        return prefs.getBoolean(userId + netModeKey, true);
    }

    public void setNetModeEnabled(boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        prefs.edit().putBoolean(userId + netModeKey, enabled).apply();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
