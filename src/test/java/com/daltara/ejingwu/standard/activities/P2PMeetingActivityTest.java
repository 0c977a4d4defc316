/*
 * Robolectric tests for the incoming one-to-one video call screen. Each test signs in through the
 * login screen, then builds P2PMeetingActivity from an intent that carries a MeetingNotice made
 * from the JSON fields a push would deliver. The test then taps refuse or answer. Refusing is
 * checked against the refusals the shared TestServer records. Answering is checked by the
 * CallActivity intent started on the application, whose remote URI is the room id followed by
 * "@CONFNO". Whether the camera permission is already granted decides if answering goes straight
 * to the call or through PermissionActivity first.
 */
package com.daltara.ejingwu.standard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.bean.MeetingNotice;
import com.google.gson.JsonObject;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P2PMeetingActivityTest {

    @BeforeClass
    public static void startServer() {
        // The returned server is dropped; only the side effect of getting the shared TestServer
        // before any test runs matters here.
        TestServer.get();
    }

    /** Signs in as the officer and opens the incoming call as the push message does. */
    static P2PMeetingActivity ring() throws Exception {
        final LoginActivity login = LoginActivityTest.typeIn("13800000001", "123456");
        // The call screen is built only after the login screen has finished, which marks a
        // completed sign-in.
        TestServer.waitUntil(() -> login.isFinishing());
        // Empties the application's queue of started activities so that later
        // getNextStartedActivity calls see only what the call screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Gives every MediaPlayer data source a shadow MediaInfo with a duration of 1000 ms and a
        // preparation delay of 0. Without this, Robolectric cannot prepare any sound the call
        // screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The fields trace through to the assertions: inviterid u2 becomes the refusal's toid, and
        // roomidstr 91001 becomes both the refusal's roomid and the answered call's
        // "91001@CONFNO".
        JSONObject data = new JSONObject().put("inviter", "李居民").put("inviterid", "u2")
                .put("inviterIcon", "head/u2.png").put("roomidstr", "91001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PMeetingActivity.class)
                .putExtra("intent_key_mettingnote", new MeetingNotice(data));
        // setup() runs create, start and resume, so the views are inflated before the caller name
        // is read.
        P2PMeetingActivity activity = Robolectric.buildActivity(P2PMeetingActivity.class, intent).setup().get();
        assertEquals("李居民", ((TextView) activity.findViewById(R.id.caller_name)).getText().toString());
        return activity;
    }

    @Test
    public void refusingTellsTheAppServer() throws Exception {
        // The server is shared and keeps refusals from earlier tests, so the count is taken first
        // and the wait looks for exactly one more.
        final int before = TestServer.get().refusals().size();
        P2PMeetingActivity activity = ring();
        activity.findViewById(R.id.p2p_meeting_leave_submit).performClick();
        // Finishing happens at once on the click, while the server request completes on its own
        // time, hence the wait that follows.
        assertTrue(activity.isFinishing());
        TestServer.waitUntil(() -> TestServer.get().refusals().size() == before + 1);
        List<JsonObject> refusals = TestServer.get().refusals();
        // The newest entry is the one this click sent.
        JsonObject refusal = refusals.get(refusals.size() - 1);
        // u1 is the id of the account that ring() signs in.
        assertEquals("u1", refusal.get("from").getAsString());
        assertEquals("u2", refusal.get("toid").getAsString());
        assertEquals("91001", refusal.get("roomid").getAsString());
    }

    @Test
    public void answeringJoinsTheInvitersMeeting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the camera granted before the tap, answering needs no permission screen, so the
        // next started activity is the call itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ring().findViewById(R.id.p2p_meeting_answer_submit).performClick();
        // A one-element array lets the lambda keep the intent it polled, because a lambda may only
        // capture effectively final locals.
        final Intent[] call = new Intent[1];
        TestServer.waitUntil(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals("91001@CONFNO", CallIntent.getRemoteUri(call[0]));
    }

    @Test
    public void answeringBeforeTheCameraIsGrantedJoinsOnceItIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        P2PMeetingActivity activity = ring();
        activity.findViewById(R.id.p2p_meeting_answer_submit).performClick();
        // Without the camera permission, answering leaves the screen open and asks first.
        assertFalse(activity.isFinishing());
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Replays the permission result inside the PermissionActivity built from the intent it was
        // started with, so its callback reaches the waiting call screen.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get().onRequestPermissionsResult(
                200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        final Intent[] call = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Other activities started on the
        // way are therefore skipped until one for CallActivity appears.
        TestServer.waitUntil(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null
                && call[0].getComponent().getClassName().equals(CallActivity.class.getName()));
        assertEquals("91001@CONFNO", CallIntent.getRemoteUri(call[0]));
    }
}
