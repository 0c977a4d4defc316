/*
 * Returns the current display's width and height in pixels from the resource display metrics.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;

/**
 * 设备屏幕尺寸（像素）
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
