/*
 * Looks up string resource ids by name through the application context saved by init. init must
 * run before any lookup.
 */
package android.utils;

import android.content.Context;

/**
 * 按名字找应用的资源
 */
public final class ResourceUtils {

    private static Context context;

    private ResourceUtils() {
    }

    public static void init(Context context) {
        ResourceUtils.context = context.getApplicationContext();
    }

    public static int getResStringID(String name) {
        // getIdentifier returns 0 when the app's package has no string resource of that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
