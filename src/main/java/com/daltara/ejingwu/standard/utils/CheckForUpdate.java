/*
 * Reads the installed version name from the package manager.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class CheckForUpdate {

    /**
     * 当前安装的版本名，取不到时为空字符串
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot normally happen for the app's own package; the empty string stands in for an
            // unknown version.
            return "";
        }
    }
}
