/*
 * Robolectric tests where something done on the server ends in a push that opens a screen in the
 * signed-in app. The triggers are another account posting, a direct transmit and a second sign-in
 * of the same account. signIn() logs in through the login screen and empties the started-activity
 * queue, so that pushed() sees only what a push opens. pushed() polls the application's queue,
 * checks the class of the intent and builds that screen from it. signInElsewhere() returns a token
 * for a separate session, which is passed as the token parameter to direct posts.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.TestServer.post;
import static com.daltara.ejingwu.standard.TestServer.signInElsewhere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Push messages sent by the app server stand-in reach the signed-in app and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        // The result is dropped; the call only gets the shared TestServer before the tests run.
        TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        TestServer.forgetEarlierTaps();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void signIn(String phone, String password) throws Exception {
        final LoginActivity login = LoginActivityTest.typeIn(phone, password);
        TestServer.waitUntil(login::isFinishing);
        // Clears what the login screen started, so pushed() cannot mistake it for a pushed screen.
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Waits for a push to open a screen and opens it. */
    private static <T extends Activity> T pushed(Class<T> screen) throws Exception {
        // peek leaves the intent in the queue while waiting, and the next line then takes it.
        TestServer.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aResidentsNewAlarmOpensItsDetailForTheStationsOfficers() throws Exception {
        signIn("13800000001", "123456");
        // The resident's token from this separate session is what creates the alarm below.
        String resident = signInElsewhere("13900000020", "123456", "");
        // The alarm is posted straight to the server as the resident, so only a push can make the
        // officer's app open its detail.
        post("alert/createAlert.do", "token", resident, "description", "超市门口有人抢包", "type", "1",
                "location", "104.6230,28.7730", "address", "宜宾市翠屏区人民路20号");
        final AlarmDetailActivity detail = pushed(AlarmDetailActivity.class);
        // The detail fills in asynchronously, so the description is polled.
        TestServer.waitUntil(() -> "超市门口有人抢包".equals(((TextView) detail.findViewById(R.id.content_layout_name)).getText().toString()));
    }

    @Test
    public void theClientIdReachesTheServerAndAVideoInviteRingsTheCallScreen() throws Exception {
        signIn("13800000001", "123456");
        // After sign-in, the client id that PushManager reports is the one stored as gtCode on
        // user u1.
        assertEquals(PushManager.getInstance().getClientid(app()), TestServer.get().stored("users", "id", "u1").get("gtCode").getAsString());
        // Started again while signed in, with a new client id: the push service hands it on to the server.
        app().getSharedPreferences("getui", Context.MODE_PRIVATE).edit().clear().commit();
        app().onCreate();
        final String clientId = PushManager.getInstance().getClientid(app());
        TestServer.waitUntil(() -> clientId.equals(TestServer.get().stored("users", "id", "u1").get("gtCode").getAsString()));

        // Same media setup as the call tests, so the ringing screen can prepare its sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String police = signInElsewhere("13800000003", "123456", "");
        // Another officer invites u1; the name shown on the ringing screen belongs to that
        // officer.
        post("meetingroom/invite_p2p_xiaoyu.do", "token", police, "toid", "u1");
        P2PMeetingActivity call = pushed(P2PMeetingActivity.class);
        assertEquals("王警官", ((TextView) call.findViewById(R.id.caller_name)).getText().toString());
    }

    @Test
    public void aVerificationNoticeSignsInAgainAndShowsTheVerification() throws Exception {
        signIn("13800000001", "123456");
        String token = UserInfoHelper.getInstance().getPrivateToken();
        // Sends a type 3 message with empty data straight to this device's client id.
        PushManager.transmit(PushManager.getInstance().getClientid(app()), "{\"type\":3,\"data\":{}}");
        pushed(VerifyInfoActivity.class);
        // A new token shows the notice made the app sign in again.
        assertNotEquals(token, UserInfoHelper.getInstance().getPrivateToken());
    }

    @Test
    public void signingInOnAnotherDeviceSendsThisOneBackToTheLoginWithTheTip() throws Exception {
        signIn("13800000001", "123456");
        // The same account signs in from another device, and a push sends this one back to the
        // login screen.
        signInElsewhere("13800000001", "123456", "other-device");
        LoginActivity login = pushed(LoginActivity.class);
        // The kick-off tip is shown and the local session has been ended.
        assertEquals(View.VISIBLE, login.findViewById(R.id.kickofftiptv).getVisibility());
        assertFalse(UserInfoHelper.getInstance().isLoggedIn());
    }
}
