/*
 * Sends every log line to logcat and, once setLogImpl has run, also to the registered LogImpl
 * together with the saved application context. All public overloads funnel into println with an
 * Android Log priority. Overloads without a tag read LogSettings.getTag() at each call, so a later
 * LogSettings.init changes their tag.
 */
package android.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK 的日志：写到 logcat，设置了 LogImpl 时同时交给它（SdkLogImpl 写入日志文件）
 */
public final class L {

    /** 日志的去处 */
    public interface LogImpl {
        void println(Context context, int priority, String tag, String msg);
    }

    /**
     * Both fields are set together by setLogImpl. Until then impl is null and only logcat receives
     * lines.
     */
    private static Context context;
    private static LogImpl impl;

    private L() {
    }

    public static void setLogImpl(Context context, LogImpl impl) {
        // Keeps the application context rather than the one passed in, so an Activity handed over
        // here is not held.
        L.context = context.getApplicationContext();
        L.impl = impl;
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void i(String msg) {
        println(Log.INFO, LogSettings.getTag(), msg);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        println(Log.ERROR, LogSettings.getTag(), msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        // A null throwable leaves msg unchanged. Otherwise the stack trace is appended after a
        // newline, giving one multi-line entry.
        println(Log.ERROR, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    private static void println(int priority, String tag, String msg) {
        // String.valueOf turns a null msg into the text null for logcat. The impl still receives
        // the raw msg, which may be null.
        Log.println(priority, tag, String.valueOf(msg));
        if (impl != null) {
            impl.println(context, priority, tag, msg);
        }
    }
}
