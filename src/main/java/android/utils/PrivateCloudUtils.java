package android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 私有云地址：设置后 SDK 连这个地址而不是公有云，空串为关闭；地址保存在设置中
 */
public final class PrivateCloudUtils {

    private static SharedPreferences preferences;
    private static String address = "";

    private PrivateCloudUtils() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("private_cloud", Context.MODE_PRIVATE);
        address = preferences.getString("address", "");
    }

    public static void setPrivateCloudAddress(String address) {
        PrivateCloudUtils.address = address == null ? "" : address;
        preferences.edit().putString("address", PrivateCloudUtils.address).apply();
    }

    public static boolean isPrivateCloudMode() {
        return !address.isEmpty();
    }

    public static String getPrivateCloudAddress() {
        return address;
    }
}
