/*
 * Routes java.util.logging records to L by installing one shared handler on the root logger. The
 * logger's name becomes the tag. Records at WARNING or above go to L.w, and lower levels go to
 * L.i.
 */
package android.utils;

import android.content.Context;
import android.log.L;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * 把 java.util.logging 的日志（如 ModuleManager 的）转到 L
 */
public final class LogUtils {

    private static final Handler TO_L = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // SEVERE also lands in L.w, never L.e. getMessage is the raw message, so {0}-style
            // parameters are not filled in.
            if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                L.w(record.getLoggerName(), record.getMessage());
            } else {
                L.i(record.getLoggerName(), record.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    private LogUtils() {
    }

    public static void initializeLogging(Context context) {
        Logger root = Logger.getLogger("");
        // Removing the handler before adding it means repeated calls leave exactly one copy
        // installed instead of stacking duplicates.
        root.removeHandler(TO_L);
        root.addHandler(TO_L);
    }
}
