/*
 * Reads the CPU's maximum frequency, core count and name, and stores them in the
 * VulturePreferences shared preferences. readLine scans a sysfs or procfs file. It returns either
 * the file's first line or, with a key, the text after the colon on the first line that starts
 * with that key.
 */
package android.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 读出本机 CPU 的主频（MHz）、核数和名称，存入 VulturePreferences，登录时由 CpuInfoStore 读出
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static void init(Context context) {
        // The sysfs value is in kHz, so the division by 1000 below gives MHz. For example,
        // "1800000" becomes 1800. A missing file stores 0.
        String freq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
        // The Hardware line is tried first, then model name. If neither is found, Build.HARDWARE
        // is stored.
        String name = readLine("/proc/cpuinfo", "Hardware");
        if (name == null) {
            name = readLine("/proc/cpuinfo", "model name");
        }
        // apply writes the three values asynchronously. The frequency text is trimmed before
        // parseInt so a trailing newline or space does not break parsing.
        context.getSharedPreferences("VulturePreferences", Context.MODE_PRIVATE).edit()
                .putInt("cpu_frequency", freq == null ? 0 : Integer.parseInt(freq.trim()) / 1000)
                .putInt("cpu_core_count", Runtime.getRuntime().availableProcessors())
                .putString("cpu_name", name == null ? Build.HARDWARE : name)
                .apply();
    }

    /** 文件的第一行，或以 key 开头那一行冒号后的值；读不到为 null */
    private static String readLine(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (key == null) {
                    return line;
                }
                // The colon must come after at least one character. For example, "Hardware\t: X"
                // yields "X" after trimming.
                if (line.startsWith(key) && line.indexOf(':') > 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file counts the same as a key that was not found.
            return null;
        }
        return null;
    }
}
