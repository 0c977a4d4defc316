/*
 * Turns an implicit service Intent into an explicit one by asking the PackageManager which
 * services answer it.
 */
package com.valvirex.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 隐式 Intent 转显式：只在恰有一个服务响应该 action 时给出，否则为 null
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // Zero matches or more than one both give null, so the caller never binds to an arbitrary
        // choice among several services.
        if (services == null || services.size() != 1) {
            return null;
        }
        ResolveInfo info = services.get(0);
        // The copy keeps the action, data and extras of the original; only the component is added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        return explicitIntent;
    }
}
