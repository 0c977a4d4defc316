/*
 * Keeps one static Context for the process; each init call replaces the previous one.
 */
package com.valvirex.sdk.utils;

import android.content.Context;

/**
 * 登录信息所在的上下文
 */
public final class LoginInfoUtil {

    private static Context context;

    private LoginInfoUtil() {
    }

    public static void init(Context context) {
        LoginInfoUtil.context = context;
    }
}
