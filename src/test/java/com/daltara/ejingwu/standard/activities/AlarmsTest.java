/*
 * Drives the alarm screens under Robolectric against the shared test server. Each test signs in as
 * an officer, opens the alarm list, taps into one alarm's detail and works one operation through
 * its screens: closing with a result, delegating, handing over, dispatching, the location map or a
 * video call. It then reads the server's stored alert records to check what the screens sent. The
 * helpers chain together: openAlarm brings a row into view with showRow, taps it and waits until
 * the detail is wired up, and backToList returns the detail's result and waits for both tabs to
 * reload.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.CertificateTest.text;
import static com.daltara.ejingwu.standard.activities.MessagesTest.click;
import static com.daltara.ejingwu.standard.activities.MessagesTest.closes;
import static com.daltara.ejingwu.standard.activities.MessagesTest.opened;
import static com.daltara.ejingwu.standard.activities.MessagesTest.row;
import static com.daltara.ejingwu.standard.activities.MessagesTest.signIn;
import static com.daltara.ejingwu.standard.activities.MessagesTest.tab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.adapters.AlarmListAdapter;
import com.daltara.ejingwu.standard.adapters.DispatcherAdapter;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.map.BaseOverlay;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.map.MapMarkerInfo;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.intent.CallIntent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Alarms through their screens on the server stand-in: officer 13800000001 of 翠屏派出所 opens the
 * alarm list and handles the alarms reported to his station.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * Shared server from TestServer.get(); the tests use it only to read stored records by
     * collection, key field and value.
     */
    private static EjingwuServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        TestServer.forgetEarlierTaps();
    }

    /** Scrolls the list, loading further pages, to the alarm's row and returns the row. */
    private static View showRow(final RecyclerView rows, final String description) throws Exception {
        // Each poll scrolls to the wanted row if it is loaded; otherwise it scrolls to the last
        // item so the list loads its next page. For example, with 10 alarms loaded and no match,
        // it scrolls to index 9, and the poll repeats until a page brings the row in.
        TestServer.waitUntil(() -> {
            List<AlarmInfo> data = ((AlarmListAdapter) rows.getAdapter()).getData();
            int at = rows.getAdapter().getItemCount() - 1;
            for (int i = 0; i < data.size(); i++) {
                // Keeps the default of the last index unless a description matches; with
                // duplicates the later match wins.
                at = description.equals(data.get(i).getDescription()) ? i : at;
            }
            rows.scrollToPosition(at);
            // Lets 100 ms of main-looper time run so the scroll lays out rows and any page request
            // posted by it is delivered before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row(rows, description) != null;
        });
        // Looks the row up again after the wait, because the view found inside the lambda is not
        // kept.
        return row(rows, description);
    }

    /** Opens the alarm from its row in the tab. */
    private static AlarmDetailActivity openAlarm(AlarmInfoListActivity list, int tab, String description) throws Exception {
        // Tab 0 holds the open alarms and tab 1 the handled ones, as the tests below use them.
        RecyclerView rows = tab(list, tab);
        showRow(rows, description);
        MessagesTest.tapRow(rows, description);
        final AlarmDetailActivity detail = opened(list, AlarmDetailActivity.class);
        // The operate button gets its click listener only once the detail has loaded, so callers
        // can click it straight away.
        TestServer.waitUntil(() -> detail.findViewById(R.id.operate_alarm_ll).hasOnClickListeners());
        return detail;
    }

    /**
     * Returns the adapter's current list object; backToList compares these objects by reference.
     */
    private static List<AlarmInfo> alarms(RecyclerView rows) {
        return ((AlarmListAdapter) rows.getAdapter()).getData();
    }

    /** Hands the detail screen's result to the list and waits for both tabs to reload. */
    private static void backToList(AlarmDetailActivity detail, AlarmInfoListActivity list) throws Exception {
        final RecyclerView open = tab(list, 0), handled = tab(list, 1);
        // Snapshots the list objects themselves, not copies, so a reload that installs new lists
        // can be told apart even when the contents are equal.
        final List<AlarmInfo> openBefore = alarms(open), handledBefore = alarms(handled);
        closes(detail, list);
        // Waits until both tabs hold a different list object from before, that is, until each tab
        // has been reloaded at least once.
        TestServer.waitUntil(() -> alarms(open) != openBefore && alarms(handled) != handledBefore);
    }

    /** The next screen started (not for a result) of the given kind, now running. */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent;
        // Drains the queue of started intents, discarding other screens, until one for the wanted
        // class comes up; it expects such an intent to be queued.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // Builds the activity from that intent and runs it through setup (create, start, resume)
        // so its views exist.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void theListPagesTheOpenAlarmsAndShowsTheHandledOnes() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        final RecyclerView open = tab(list, 0);
        final AlarmListAdapter adapter = (AlarmListAdapter) open.getAdapter();
        // The first page of the open tab holds 10 alarms.
        TestServer.waitUntil(() -> adapter.getData().size() == 10);
        // All the station's open alarms at once, as the map asks for them
        final int expected = RequestManager.getInstance().getApiService()
                .listAllAlerts(UserInfoHelper.getInstance().getPrivateToken(), 0).blockingFirst().getAsJsonArray("data").size();
        // Keeps scrolling to the last item, which pulls in further pages, until the adapter holds
        // them all.
        TestServer.waitUntil(() -> {
            open.scrollToPosition(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return adapter.getData().size() == expected;
        });
        // The first loaded alarm's time compares lower than the last one's, so the pages come in
        // ascending alert time.
        assertTrue(adapter.getData().get(0).getAlertTime().compareTo(adapter.getData().get(expected - 1).getAlertTime()) < 0);
        // Delegated to another officer, and to oneself
        assertEquals(View.VISIBLE, showRow(open, "夜间有人砸车窗").findViewById(R.id.alarm_item_delegate).getVisibility());
        assertEquals(View.GONE, showRow(open, "手机被抢").findViewById(R.id.alarm_item_delegate).getVisibility());

        RecyclerView handled = tab(list, 1);
        // A handled row shows its time in full date-and-time form.
        assertTrue(MessagesTest.rowTexts(handled, "楼道堆放杂物起火").contains("2024-05-15 10:15:00"));
    }

    @Test
    public void theDetailOffersTheOperationsTheAlarmsStatusAllows() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "楼下车辆被划");
        // The reporter section is titled and shows the reporter's phone number.
        assertEquals("上传人", text(detail, R.id.reporter_layout_title));
        assertEquals("13900000002", text(detail, R.id.phone_number_tv));
        click(detail.findViewById(R.id.operate_alarm_ll));
        // An open alarm offers both delegate and handover once the operate panel is opened.
        assertEquals(View.VISIBLE, visibility(detail, R.id.operate_ll));
        assertEquals(View.VISIBLE, visibility(detail, R.id.delegate_alarm_tv));
        assertEquals(View.VISIBLE, visibility(detail, R.id.handover_alarm_tv));

        detail = openAlarm(list, 0, "手机被抢");
        click(detail.findViewById(R.id.operate_alarm_ll));
        // An alarm already delegated to oneself offers only cancellation; delegate and handover
        // are hidden.
        assertEquals(View.VISIBLE, visibility(detail, R.id.cancel_alarm_tv));
        assertEquals(View.GONE, visibility(detail, R.id.delegate_alarm_tv));
        assertEquals(View.GONE, visibility(detail, R.id.handover_alarm_tv));

        // An alarm delegated to someone else shows no operations at all, and neither does a
        // handled one.
        assertEquals(View.GONE, visibility(openAlarm(list, 0, "夜间有人砸车窗"), R.id.operate_container));
        detail = openAlarm(list, 1, "楼道堆放杂物起火");
        assertEquals(View.GONE, visibility(detail, R.id.operate_container));
        // The handled alarm's process section lists its closing result.
        assertTrue(MessagesTest.texts(detail.findViewById(R.id.process_layout)).contains("结案：有效"));
    }

    @Test
    public void aReopenedDetailShowsOnlyTheNewAlarmsMedia() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        final AlarmDetailActivity detail = openAlarm(list, 0, "楼下车辆被划");
        LinearLayout pictures = detail.findViewById(R.id.pic_layout);
        // This alarm has no pictures, so the picture row starts empty.
        assertEquals(0, pictures.getChildCount());
        // A push or a notice opens another alarm in the same (singleTop) screen, then this one again.
        for (String id : new String[]{"a01", "a02"}) {
            // Parses the stored a01 and then a02 records into AlarmInfo and hands each to
            // onNewIntent, as a second launch of a singleTop screen would.
            AlarmInfo alarm = new Gson().fromJson(server.stored("alerts", "alertId", id), AlarmInfo.class);
            detail.onNewIntent(new Intent(detail, AlarmDetailActivity.class).putExtra("alarm_info", alarm));
            // Waits until the description on screen is the new alarm's, so the detail has finished
            // loading it.
            TestServer.waitUntil(() -> alarm.getDescription().equals(text(detail, R.id.content_layout_name)));
            // The picture section is shown only while a01 is on screen.
            assertEquals(id.equals("a01"), detail.findViewById(R.id.pics_container).isShown());
        }
        // After a02 replaces a01, no picture views from a01 remain.
        assertEquals(0, pictures.getChildCount());
        // Every media file the seed names (a01's pictures and recording among them) is served, as an uploaded one is
        Matcher media = Pattern.compile("(upload|file)/[\\w/]+\\.\\w+").matcher(
                Okio.buffer(Okio.source(EjingwuServer.class.getResourceAsStream("seed.json"))).readUtf8());
        while (media.find()) {
            // Fetches each path through its absolute URL; the path is the assertion message.
            Response file = new OkHttpClient().newCall(new Request.Builder().url(CommonUtils.getAbsoluteUrl(media.group())).build()).execute();
            // A .jpg must come back as image/jpeg and anything else as audio/mpeg, with bytes
            // equal to the bundled resource at the same path.
            assertEquals(media.group(), media.group().endsWith(".jpg") ? "image/jpeg" : "audio/mpeg", file.header("Content-Type"));
            assertArrayEquals(Okio.buffer(Okio.source(EjingwuServer.class.getResourceAsStream(media.group()))).readByteArray(), file.body().bytes());
        }
    }

    @Test
    public void closingAnAlarmWithAResultMovesItToTheHandledTab() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "小区门口有人打架");
        LinearLayout pictures = detail.findViewById(R.id.pic_layout);
        // Alarm a01 carries two pictures; tapping the second opens the image viewer at index 1.
        assertEquals(2, pictures.getChildCount());
        click(pictures.getChildAt(1));
        assertEquals(1, ((ViewPager) started(AuditImagesActivity.class).findViewById(R.id.view_pager)).getCurrentItem());

        click(detail.findViewById(R.id.operate_alarm_ll));
        click(detail.findViewById(R.id.cancel_alarm_tv));
        final AlarmCancelActivity cancel = opened(detail, AlarmCancelActivity.class);
        // Waits until the default classification has loaded before sending.
        TestServer.waitUntil(() -> "刑事案件".equals(text(cancel, R.id.tv_value)));
        click(cancel.findViewById(R.id.send_result_btn));
        // An empty result is refused with a toast and the screen stays open.
        assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        ((EditText) cancel.findViewById(R.id.input_result_et)).setText("双方已调解");
        click(cancel.findViewById(R.id.send_result_btn));
        // Sending closes the cancel screen with its result back into the detail, which then
        // returns to the list.
        closes(cancel, detail);
        backToList(detail, list);

        JsonObject stored = server.stored("alerts", "alertId", "a01");
        // The stored record is closed (status 1) with the typed remark and classification 1.
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("双方已调解", stored.get("remark").getAsString());
        assertEquals(1, stored.get("classify").getAsInt());
        // The closed alarm heads the handled tab and is gone from the open tab.
        assertEquals("a01", alarms(tab(list, 1)).get(0).getAlertId());
        for (AlarmInfo alarm : alarms(tab(list, 0))) {
            assertFalse("a01".equals(alarm.getAlertId()));
        }
    }

    @Test
    public void anAlarmIsDelegatedToTheOneOfficerTickedLast() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "有人在河边钓鱼落水");
        click(detail.findViewById(R.id.operate_alarm_ll));
        click(detail.findViewById(R.id.delegate_alarm_tv));
        AlarmDelegateActivity delegate = opened(detail, AlarmDelegateActivity.class);
        ExpandableListView units = delegate.findViewById(R.id.expandable_list_view);
        TestServer.waitUntil(() -> units.getExpandableListAdapter() != null);
        // The station group header is built by the adapter itself and read as a TextView.
        assertEquals("▶ 翠屏派出所", ((TextView) units.getExpandableListAdapter().getGroupView(0, false, null, units)).getText().toString());
        units.expandGroup(0);
        // Delegating stays disabled until an officer is ticked.
        assertFalse(delegate.findViewById(R.id.btn_delegate).isEnabled());
        // Ticks the first and then the second officer of the group; only the last tick is kept, so
        // the stored officer is u12.
        units.performItemClick(null, units.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        units.performItemClick(null, units.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        click(delegate.findViewById(R.id.btn_delegate));
        closes(delegate, detail);
        assertEquals("指派成功", ShadowToast.getTextOfLatestToast());
        backToList(detail, list);

        JsonObject stored = server.stored("alerts", "alertId", "a04");
        // A delegated alarm is stored with status 2 and the chosen officer as current police.
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals("u12", stored.getAsJsonObject("curPolice").get("id").getAsString());
    }

    @Test
    public void anAlarmIsHandedOverToASubDepartmentOfAnotherStation() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "商铺门口发现可疑包裹");
        click(detail.findViewById(R.id.operate_alarm_ll));
        click(detail.findViewById(R.id.handover_alarm_tv));
        AlarmHandoverChooseUnitActivity choose = opened(detail, AlarmHandoverChooseUnitActivity.class);
        final ListView bureaus = choose.findViewById(R.id.listView);
        // Waits for the bureau list to load, then checks its first entry.
        TestServer.waitUntil(() -> bureaus.getAdapter() != null);
        assertEquals("宜宾市公安局", bureaus.getAdapter().getItem(0));
        // Lets 600 ms of main-looper time pass before tapping the bureau.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(bureaus).performItemClick(0);
        AlarmHandoverActivity handover = opened(choose, AlarmHandoverActivity.class);
        ListView departments = handover.findViewById(R.id.listView);
        // The alarm's own station is left out
        assertEquals(2, departments.getCount());
        // Handover stays disabled until a department is picked.
        assertFalse(handover.findViewById(R.id.handover_button).isEnabled());
        shadowOf(departments).performItemClick(0);
        click(handover.findViewById(R.id.handover_button));
        // The handover screen returns to the unit chooser, which in turn returns to the detail,
        // before the list reloads.
        closes(handover, choose);
        closes(choose, detail);
        backToList(detail, list);
        for (AlarmInfo alarm : alarms(tab(list, 0))) {
            assertFalse("a05".equals(alarm.getAlertId()));
        }

        // The handed-over alarm now belongs to dept p02 and its first log names the receiving
        // station.
        assertEquals("p02", server.stored("alerts", "alertId", "a05").get("alertDeptId").getAsString());
        JsonObject log = server.stored("alerts", "alertId", "a05").getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("移交至南岸派出所", log.get("content").getAsString());
    }

    @Test
    public void anAlarmHandledMeanwhileClosesTheScreenWithTheServersMessage() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "路口交通事故");
        click(detail.findViewById(R.id.operate_alarm_ll));
        click(detail.findViewById(R.id.cancel_alarm_tv));
        final AlarmCancelActivity cancel = opened(detail, AlarmCancelActivity.class);
        TestServer.waitUntil(() -> cancel.findViewById(R.id.send_result_btn).hasOnClickListeners());
        // Closed on another device in the meantime
        RequestManager.getInstance().getApiService()
                .releaseAlert(UserInfoHelper.getInstance().getPrivateToken(), "a08", "1", "已出警", 2).blockingFirst();
        // Picks the repeat option so the send is otherwise valid.
        cancel.findViewById(R.id.repeat_rb).performClick();
        click(cancel.findViewById(R.id.send_result_btn));
        closes(cancel, detail);
        // The server's refusal comes back as a toast, and the detail closes too.
        assertEquals("该警情已处理", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The stored remark is still the one from the direct call, so the screen's send did not
        // overwrite it.
        assertEquals("已出警", server.stored("alerts", "alertId", "a08").get("remark").getAsString());
    }

    @Test
    public void dispatchListsTheNearbyPoliceAndRefusesASixthPick() throws Exception {
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "小区停车场电动车被盗");
        click(detail.findViewById(R.id.dispatch_alarm_ll));
        AlarmDispatchActivity dispatch = opened(detail, AlarmDispatchActivity.class);
        final ListView police = dispatch.findViewById(R.id.listView);
        TestServer.waitUntil(() -> police.getAdapter() != null);
        // Eight officers within 5 km, less the one signed in; nearest first
        assertEquals(7, police.getCount());
        assertEquals("王警官", ((DispatcherAdapter) police.getAdapter()).getItem(0).getRealname());
        // Populates the item views so the shadow's item clicks reach the list.
        shadowOf(police).populateItems();
        for (int i = 0; i < 6; i++) {
            shadowOf(police).performItemClick(i);
        }
        // Six taps leave the count at 5; the sixth is refused with a toast.
        assertEquals("5", text(dispatch, R.id.assigner_count_tv));
        assertEquals("最多只能选择5人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocationMapShowsTheAlarmsMarkerAndItsDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location permission and binds LocationService to a real created instance, so
        // binding hands back its binder.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.get().onBind(null));
        AlarmInfoListActivity list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        AlarmDetailActivity detail = openAlarm(list, 0, "邻居噪音扰民");
        // Before the device has a position the window gives no distance
        assertEquals("", ((TextView) infoWindow(detail).findViewById(R.id.tv_description)).getText().toString());
        // The device's own position, as its GPS gives it
        TestServer.locateAt(28.7720, 104.6250, () -> UserInfoHelper.getInstance().getLocation() != null);
        View window = infoWindow(detail);
        assertEquals("邻居噪音扰民", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
        // With a position the distance reads as a positive whole number of metres with no leading
        // zero.
        assertTrue(((TextView) window.findViewById(R.id.tv_description)).getText().toString().matches("[1-9][0-9]*米"));
        // Destroys the service created for this test.
        service.destroy();
    }

    /** Opens the alarm's location map and the window of its marker. */
    @SuppressWarnings("unchecked")
    private static View infoWindow(AlarmDetailActivity detail) throws Exception {
        // Opens the location map from the detail, then runs the started map screen.
        click(detail.findViewById(R.id.activity_alert_location_layout));
        AlarmLocationActivity map = started(AlarmLocationActivity.class);
        // Reads the map's private overlay and that overlay's private marker list by reflection;
        // the first marker is the alarm's own.
        Field overlay = AlarmLocationActivity.class.getDeclaredField("alarmOverlay");
        overlay.setAccessible(true);
        Field markers = BaseOverlay.class.getDeclaredField("markers");
        markers.setAccessible(true);
        Marker marker = ((List<Marker>) markers.get(overlay.get(map))).get(0);
        // The marker is tagged with alarm a07 and sits at its stored latitude.
        assertEquals("a07", ((MapMarkerInfo.StationMarkerTag) marker.getObject()).id);
        assertEquals(28.7707, marker.getPosition().latitude, 1e-9);
        return map.getInfoWindow(marker);
    }

    @Test
    public void theVideoLinkJoinsTheMeetingOfAReporterOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Every media source reports a 1000 ms duration, so players prepared by the call screens
        // can complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // An officer of 南岸派出所 calls the reporter of a18, signed in on a phone, into his own meeting
        TestServer.signInElsewhere("13900000002", "654321", "");
        AlarmInfoListActivity list = signIn("13800000008", "123456", AlarmInfoListActivity.class);
        click(openAlarm(list, 0, "小孩走失").findViewById(R.id.video_link_ll));
        // A one-element array so the polling lambda can store the intent it finds.
        final Intent[] call = new Intent[1];
        TestServer.waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Keeps an intent only if it targets CallActivity, ignoring other started screens
            // between polls.
            call[0] = next != null && next.getComponent().getClassName().equals(CallActivity.class.getName()) ? next : call[0];
            return call[0] != null;
        });
        // The call goes to a meeting number, not to the reporter directly.
        assertEquals("91016@CONFNO", CallIntent.getRemoteUri(call[0]));
        // On the reporter's phone the officer's invite rings, and 接听 joins the same meeting
        signIn("13900000002", "654321", AlarmInfoListActivity.class);
        // The officer, signed in elsewhere for a fresh token, invites the reporter (u2) through
        // the server, which reaches the reporter now signed in on this device.
        TestServer.post("meetingroom/invite_p2p_xiaoyu.do", "token", TestServer.signInElsewhere("13800000008", "123456", ""), "toid", "u2");
        TestServer.waitUntil(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Runs the screen the invite started and presses answer, which starts the call into the
        // same meeting.
        Robolectric.buildActivity(P2PMeetingActivity.class, call[0]).setup().get().findViewById(R.id.p2p_meeting_answer_submit).performClick();
        TestServer.waitUntil(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("91016@CONFNO", CallIntent.getRemoteUri(call[0]));

        // The reporter of a03 is not signed in
        list = signIn("13800000001", "123456", AlarmInfoListActivity.class);
        click(openAlarm(list, 0, "询问笔录：张某反映被骗经过").findViewById(R.id.video_link_ll));
        // An alarm whose reporter is not signed in only shows the offline toast.
        TestServer.waitUntil(() -> "对方不在线".equals(ShadowToast.getTextOfLatestToast()));
    }
}
