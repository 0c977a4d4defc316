/*
 * Stand-in for the upgrade check of Tencent Bugly (com.tencent.bugly:crashreport_upgrade), whose
 * obfuscated classes fail bytecode verification under Robolectric. There is no upgrade server here:
 * checkUpgrade answers that no newer version exists, with a toast through the context given to init.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.widget.Toast;

public class Beta {

    private static final String LATEST_VERSION = "已经是最新版";

    private static Context context;

    public static synchronized void init(Context appContext, boolean debug) {
        context = appContext.getApplicationContext();
    }

    /**
     * Never asks a server or offers an upgrade, as Bugly's check does.
     */
    public static void checkUpgrade() {
        if (context != null) {
            Toast.makeText(context, LATEST_VERSION, Toast.LENGTH_SHORT).show();
        }
    }
}
