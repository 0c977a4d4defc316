/*
 * Starts the app server and video cloud on free local ports and points the app at them through
 * system properties. It also offers test steps: pumping the main looper until a condition holds,
 * feeding GPS fixes, and cutting the app off from the server for a block. There are also form
 * requests made as if from another device. State is static, so each class loader keeps its own
 * servers.
 */
package com.daltara.ejingwu.standard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvirex.cloud.VideoCloudServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
                // Port 0 lets the operating system choose a free port, so parallel runs do not
                // collide.
                server = EjingwuServer.start(0);
            } catch (Exception e) {
                // A start failure becomes an unchecked exception, which fails the calling test or
                // class.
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

    /** Runs the main looper until the condition holds, for at most fifteen seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 15 s from the first call.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs everything queued on the main thread so replies that were posted become visible
            // to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so one last check can run after time
            // is up. An exception from the condition ends the wait.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // A short pause lets background threads deliver their replies.
            Thread.sleep(10);
        }
    }

    /**
     * The clock starts again in every test while the double-tap guard keeps its last tap time in a
     * static: forget it, so no tap is taken for a repeat of one in an earlier test.
     */
    public static void forgetEarlierTaps() {
        // Zero makes any later tap look far from the last one.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
    }

    /** Gives the device's GPS fix at the point, as its GPS would, until the condition holds. */
    public static void locateAt(double latitude, double longitude, Callable<Boolean> condition) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // A 5 m accuracy, like a good GPS fix.
        fix.setAccuracy(5);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        waitUntil(() -> {
            // Each round sends a fix stamped with the current time rather than one that keeps
            // getting older.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            // Advances the looper clock by 500 ms so the app's timed location handling runs each
            // round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.call();
        });
    }

    /**
     * Runs the steps with the app server out of the app's reach, as with the network down: its
     * requests go to a port nothing listens on.
     */
    public static void offline(Callable<Void> steps) throws Exception {
        RequestManager online = RequestManager.getInstance();
        int port;
        // The socket is closed right after the port is read, so nothing listens there while the
        // steps run.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ReflectionHelpers.setField(DaltaraApplicationLike.getInstance(), "serverUrl", "http://127.0.0.1:" + port + "/");
        // The live instance is kept in online to be put back; clearing the field lets the steps
        // run without the cached one.
        ReflectionHelpers.setStaticField(RequestManager.class, "instance", null);
        try {
            steps.call();
        } finally {
            ReflectionHelpers.setStaticField(RequestManager.class, "instance", online);
            ReflectionHelpers.setField(DaltaraApplicationLike.getInstance(), "serverUrl", get().getBaseUrl());
        }
    }

    /** A request from another device, with the form fields given in pairs. */
    public static JsonObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Fields come in key, value pairs; for example "a", "1", "b", "2" posts a=1 and b=2. An
        // odd count throws on the last key.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // The reply body must be a JSON object, or parsing throws.
        return new JsonParser().parse(new OkHttpClient().newCall(new Request.Builder()
                .url(get().getBaseUrl() + path).post(body.build()).build()).execute().body().string()).getAsJsonObject();
    }

    /** Signs in on another device through the server's login; answers its token. */
    public static String signInElsewhere(String phone, String password, String gtCode) throws Exception {
        // The password goes through EncryptionUtil.encodeMD5 before sending. The token is read
        // from data.token in the reply.
        return post("user/login.do", "phone", phone, "password", EncryptionUtil.encodeMD5(password), "deviceID", "other",
                "gtCode", gtCode).getAsJsonObject("data").get("token").getAsString();
    }
}
