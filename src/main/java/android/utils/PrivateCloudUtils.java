/*
 * Keeps the private cloud address in memory only. An empty string means the public cloud is used.
 */
package android.utils;

import android.content.Context;

/**
 * 私有云地址：设置后 SDK 连这个地址而不是公有云，空串为关闭；NemoSdk.init 每次都设置它，所以只放在内存中
 */
public final class PrivateCloudUtils {

    private static String address = "";

    private PrivateCloudUtils() {
    }

    public static void init(Context context) {
    }

    public static void setPrivateCloudAddress(String address) {
        // null is stored as an empty string, so address is never null and isPrivateCloudMode
        // cannot throw.
        PrivateCloudUtils.address = address == null ? "" : address;
    }

    public static boolean isPrivateCloudMode() {
        return !address.isEmpty();
    }

    public static String getPrivateCloudAddress() {
        return address;
    }
}
