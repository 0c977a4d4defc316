package com.daltara.ejingwu.standard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltara.ejingwu.server.EjingwuServer;
import com.valvirex.cloud.VideoCloudServer;

import java.util.concurrent.Callable;

/**
 * The app server stand-in on a free local port, started once, with the app pointed at it; and a
 * wait for the app's asynchronous replies.
 */
public final class TestServer {

    private static EjingwuServer server;
    private static VideoCloudServer cloud;

    private TestServer() {
    }

    public static synchronized EjingwuServer get() {
        if (server == null) {
            try {
                server = EjingwuServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            try {
                cloud = VideoCloudServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox has its own servers; the app follows those of the running test class.
        System.setProperty("ejingwu.server", server.getBaseUrl());
        System.setProperty("ejingwu.cloud", cloud.getBaseUrl());
        return server;
    }

    /** The video cloud stand-in, started with the app server. */
    public static VideoCloudServer cloud() {
        get();
        return cloud;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
