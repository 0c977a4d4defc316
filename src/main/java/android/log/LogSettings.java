/*
 * Holds the log directory, default tag and log file name as static values with built-in defaults.
 * init replaces all three at once.
 */
package android.log;

/**
 * 日志设置：日志目录、默认标签和日志文件名
 */
public final class LogSettings {

    private static String logDir = ".valvirex.sdk";
    private static String tag = "sdk";
    private static String logFile = "sdk_logcat.log";

    private LogSettings() {
    }

    /**
     * @param zipName 打包上传日志时的文件名，本 SDK 不打包
     */
    public static void init(String logDir, String tag, String logFile, String zipName) {
        // zipName is not stored. Arguments are kept as given, so a null tag passed here is what
        // getTag, and so L's tagless overloads, will then use.
        LogSettings.logDir = logDir;
        LogSettings.tag = tag;
        LogSettings.logFile = logFile;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getTag() {
        return tag;
    }

    public static String getLogFile() {
        return logFile;
    }
}
