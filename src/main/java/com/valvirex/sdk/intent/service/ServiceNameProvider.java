/*
 * Builds the SDK service action from the running app's package name.
 */
package com.valvirex.sdk.intent.service;

import android.content.Context;

/**
 * SDK 服务的 action：应用包名加 .sdk.service，清单中 SdkService 的 intent-filter 与之相同
 */
public final class ServiceNameProvider {

    private ServiceNameProvider() {
    }

    public static String getServiceName(Context context) {
        // For package com.example.app this yields com.example.app.sdk.service.
        return context.getPackageName() + ".sdk.service";
    }
}
