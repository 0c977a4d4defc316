/*
 * Appends SDK log lines to a file under the app's files directory, as the logging backend behind
 * L. One shared instance serves all callers.
 */
package com.valvirex.sdk.utils;

import android.content.Context;
import android.log.L;
import android.log.LogSettings;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 的日志文件：每行带时间、级别和标签，写在应用目录下 LogSettings 指定的目录和文件中
 */
public final class SdkLogImpl implements L.LogImpl {

    private static final SdkLogImpl INSTANCE = new SdkLogImpl();
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Stays empty until initSdkLog is called, so early lines show "[sdk ]".
     */
    private String version = "";

    private SdkLogImpl() {
    }

    public static SdkLogImpl getInstance() {
        return INSTANCE;
    }

    public void initSdkLog(String version) {
        this.version = version;
    }

    @Override
    public synchronized void println(Context context, int priority, String tag, String msg) {
        File dir = new File(context.getFilesDir(), LogSettings.getLogDir());
        // If the directory is missing and cannot be created, the line is dropped without any
        // report.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter out = new FileWriter(new File(dir, LogSettings.getLogFile()), true)) {
            // The level letter comes from priority minus Log.VERBOSE; for example Log.WARN (5)
            // minus 2 is 3, which picks 'W'. A line reads "MM-dd HH:mm:ss.SSS W/tag [sdk version]
            // msg".
            out.write(format.format(new Date()) + " " + "VDIWE".charAt(priority - Log.VERBOSE) + "/" + tag
                    + " [sdk " + version + "] " + msg + "\n");
        } catch (IOException e) {
            Log.w(tag, "cannot write sdk log", e);
        }
    }
}
