/*
 * Holds one process-wide Context, set by init and replaced on each later call.
 */
package com.valvirex.sdk.utils;

import android.content.Context;

/**
 * SDK 的提示
 */
public final class AlertUtil {

    private static Context context;

    private AlertUtil() {
    }

    public static void init(Context context) {
        AlertUtil.context = context;
    }
}
