/*
 * Checks the meeting room grid under Robolectric: which rooms each signed-in user sees, and that a
 * password room asks for its password in a dialog and, once that is accepted, starts the call
 * screen for the room's number. openRooms signs in through MessagesTest.signIn and waits until the
 * grid has an adapter; names reads every cell's label from that adapter.
 */
package com.daltara.ejingwu.standard.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MicroMeetingActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called only so the server is running before the tests.
        TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        TestServer.forgetEarlierTaps();
    }

    /** Signs in, opens the meeting rooms and waits for the list. */
    static GridView openRooms(String phone, String password) throws Exception {
        MicroMeetingActivity activity = MessagesTest.signIn(phone, password, MicroMeetingActivity.class);
        final GridView grid = activity.findViewById(R.id.gv_meeting_room_list);
        TestServer.waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Each cell is built fresh through getView with no recycled view, so cells that are off screen
     * are read too; every cell is expected to be a TextView.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, grid)).getText().toString());
        }
        return names;
    }

    @Test
    public void tappingAPasswordRoomAsksForItsPasswordThenOpensTheCallForItsNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        GridView grid = openRooms("13800000001", "123456");
        assertEquals(Arrays.asList("警务视频会议室", "指挥调度会议室", "内网会议室"), names(grid));

        // Advances 600 ms past the click guard, as MessagesTest.click does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Position 1 is the second room in the list the test checked above.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.et_pass_word);
        password.setText("0000");
        dialog.findViewById(R.id.btn_join_meeting).performClick();
        // A wrong password clears the field and nothing is started.
        assertEquals("", password.getText().toString());
        password.setText("1357");
        dialog.findViewById(R.id.btn_join_meeting).performClick();

        // The one-element array lets the lambda keep the intent it found.
        final Intent[] call = new Intent[1];
        TestServer.waitUntil(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), call[0].getComponent().getClassName());
        // The call is aimed at the room's number followed by a conference suffix.
        assertEquals("91002@CONFNO", CallIntent.getRemoteUri(call[0]));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call[0]).setup().get();
        // The call screen takes the room's name from its intent and shows it.
        assertEquals("指挥调度会议室", ((TextView) screen.findViewById(R.id.call_name)).getText().toString());
    }

    @Test
    public void aResidentSeesNeitherTheHotLineNorTheInternalRoom() throws Exception {
        // The resident gets only the first two rooms; the third is left out.
        assertEquals(Arrays.asList("警务视频会议室", "指挥调度会议室"), names(openRooms("13900000002", "654321")));
    }
}
