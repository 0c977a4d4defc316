/*
 * Reads stored CPU values from the private preferences file "VulturePreferences". The class only
 * reads these values, so they exist only if other code has written them under the same keys.
 * Missing values come back as 0 or "".
 */
package com.valvirex.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuInfoStore {

    private String cpuFrequencyKey = "cpu_frequency";
    private String cpuCoreCountKey = "cpu_core_count";
    private String cpuNameKey = "cpu_name";

    private SharedPreferences prefs;

    public CpuInfoStore(Context context) {
        prefs = context.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE);
    }

    public int getCpuFrequency() {
        return prefs.getInt(cpuFrequencyKey, 0);
    }

    public int getCpuCoreCount() {
        return prefs.getInt(cpuCoreCountKey, 0);
    }

    public String getCpuName() {
        return prefs.getString(cpuNameKey, "");
    }
}
