/*
 * Exercises the SDK's meeting join as the app's screens use it, under Robolectric with the shared
 * TestServer. join waits for the bound call service, calls makeCallMeeting and waits for the
 * Result handed to the callback. A successful join starts CallActivity, whose intent carries the
 * device and remote URI. Building that activity connects the call, and a CallListener records the
 * state changes and participant counts the tests wait on. Hanging up, finishSetup, an unknown
 * number, a wrong password or a lost service connection each end or refuse the call, checked
 * through the listener, the activity and getCallSession.
 */
package com.valvirex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.User;
import com.valvirex.shared.call.CallState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's join path as the app's screens call it: NemoSdk, the service, BusinessModule and the
 * video cloud stand-in, then the call screen and the media engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NemoSdkTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Joins the meeting as the app does and waits for the SDK's answer. */
    static Result join(String number, String password) throws Exception {
        final NemoSdk sdk = NemoSdk.getInstance();
        // getCallService stays null until the service binding connects; joining before that is
        // refused, as the third test shows.
        TestServer.waitUntil(() -> sdk.getCallService() != null);
        User user = new User();
        user.setDisplayName("民警甲");
        // A one-slot array lets the lambda hand the Result out of the callback to the waiting
        // test.
        final Result[] result = new Result[1];
        sdk.makeCallMeeting(new Meeting(number, password), user, (meeting, r) -> result[0] = r);
        TestServer.waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void joiningOpensTheCallScreenAndHangingUpReportsTheStateToTheListener() throws Exception {
        final List<Object> events = new ArrayList<>();
        NemoSdk.getInstance().setCallListener(new CallListener() {
            @Override
            public void onParticipantsCountChanged(int count) {
                events.add(count);
            }

            @Override
            public void onCallStateChanged(CallState state) {
                events.add(state);
            }
        });
        // 200 is the success code; the call screen is not returned but started as an activity,
        // read next.
        assertEquals(200, join("91001", "").getCode());

        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the intent off the shadow's queue, so each test reads only
        // the activity its own join started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1001, CallIntent.getDevice(intent).getId());
        // The URI is the meeting number with @CONFNO; with no password nothing is inserted, unlike
        // the last test.
        assertEquals("91001@CONFNO", CallIntent.getRemoteUri(intent));
        final CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        // The call connects only after the screen is set up, so the name and state texts are read
        // after the Connected state arrives.
        TestServer.waitUntil(() -> events.contains(CallState.CallState_Connected));
        assertEquals("警务视频会议室", ((TextView) call.findViewById(R.id.call_name)).getText().toString());
        assertEquals("通话中", ((TextView) call.findViewById(R.id.call_state)).getText().toString());
        // events mixes CallState values with Integer counts; contains(2) means a participant count
        // of 2 was reported.
        assertTrue(events.contains(2));

        call.findViewById(R.id.call_hangup).performClick();
        TestServer.waitUntil(() -> events.contains(CallState.CallState_Disconnected));
        assertTrue(call.isFinishing());
        // Hanging up finishes the screen and the service drops its session, leaving getCallSession
        // null.
        assertNull(NemoSdk.getInstance().getCallService().getCallSession());
    }

    @Test
    public void stoppingTheRecordingReachesTheAudioAndFinishingSetupClosesTheCallScreenAndEndsTheCall() throws Exception {
        final List<Object> events = new ArrayList<>();
        NemoSdk.getInstance().setCallListener(new CallListener() {
            @Override
            public void onParticipantsCountChanged(int count) {
            }

            @Override
            public void onCallStateChanged(CallState state) {
                events.add(state);
            }
        });
        assertEquals(200, join("91002", "").getCode());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the screen can be destroyed after finishSetup makes it finish.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        TestServer.waitUntil(() -> events.contains(CallState.CallState_Connected));
        api.IServiceAidl service = NemoSdk.getInstance().getCallService();
        // Recording is toggled through the same service interface the app holds, and isRecording
        // reads each change back at once.
        service.startRecording();
        assertTrue(service.isRecording());
        service.stopRecording();
        assertFalse(service.isRecording());

        service.finishSetup();
        TestServer.waitUntil(screen.get()::isFinishing);
        screen.destroy();
        // Disconnected is awaited only after destroy, and the session must be gone afterwards.
        TestServer.waitUntil(() -> events.contains(CallState.CallState_Disconnected));
        assertNull(service.getCallSession());
    }

    @Test
    public void joiningWhileTheServiceIsNotConnectedFailsThroughTheCallback() throws Exception {
        NemoSdk sdk = NemoSdk.getInstance();
        TestServer.waitUntil(() -> sdk.getCallService() != null);
        // The service process dies; until it is connected again a join is refused.
        ((ServiceConnection) ReflectionHelpers.getField(sdk, "serviceConnection")).onServiceDisconnected(null);
        User user = new User();
        user.setDisplayName("民警甲");
        final Result[] result = new Result[1];
        sdk.makeCallMeeting(new Meeting("91001", ""), user, (meeting, r) -> result[0] = r);
        // No wait is needed: the refusal reaches the callback before makeCallMeeting returns, with
        // code 0.
        assertEquals(0, result[0].getCode());
    }

    @Test
    public void anUnknownNumberAndAWrongCloudPasswordFailWithTheCloudsCodes() throws Exception {
        // An unknown number gives 40401 and a wrong password 403, and neither failed join starts
        // the call screen, as the null intent shows.
        assertEquals(40401, join("99999", "").getCode());
        assertEquals(403, join("91009", "1111").getCode());
        Application app = RuntimeEnvironment.getApplication();
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals(200, join("91009", "2468").getCode());
        // The right password is put into the URI after two asterisks: 91009 with 2468 gives
        // 91009**2468@CONFNO.
        assertEquals("91009**2468@CONFNO", CallIntent.getRemoteUri(shadowOf(app).getNextStartedActivity()));
    }
}
