/*
 * Robolectric tests, with native graphics, of the tabbed main screen for officer and resident
 * accounts. `signIn` clears the session, logs in through the login screen and builds the main
 * screen from the intent that login queued. `tab` taps a bottom-bar entry, idles the main looper
 * and fetches the page by its tag "tab<index>". Map checks read private fields of pages and
 * overlays through reflection, so renaming those fields breaks these tests. Stored server records
 * are compared with what the screens show, and `TestServer.locateAt` feeds the device position
 * where GPS is needed.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.MessagesTest.click;
import static com.daltara.ejingwu.standard.activities.MessagesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IPolygon;
import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.adapters.ProcessingListAdapter;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.bean.ToDoListBean;
import com.daltara.ejingwu.standard.fragments.FindPoliceFragment;
import com.daltara.ejingwu.standard.fragments.Map2DFragment;
import com.daltara.ejingwu.standard.fragments.MicroWorkFragment;
import com.daltara.ejingwu.standard.map.BaseOverlay;
import com.daltara.ejingwu.standard.map.MapMarkerInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.MapUtils;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's tabs, each signed in from the launcher's login screen on the server stand-in:
 * officer 13800000001 of 翠屏派出所 and verified resident 13900000020.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

    private static EjingwuServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        // Clears earlier tests' recorded taps on the server so that each test starts from its own
        // state.
        TestServer.forgetEarlierTaps();
    }

    /** Signs in on the login screen and opens the main screen it starts. */
    private static ActivityController<PoliceMainActivity> signIn(String phone, String password) throws Exception {
        UserInfoHelper.getInstance().clearSession();
        final LoginActivity login = LoginActivityTest.typeIn(phone, password);
        TestServer.waitUntil(() -> login.isFinishing());
        // The main screen is built from the intent the login started, so any extras the login put
        // on it reach the main screen.
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(PoliceMainActivity.class, main).setup();
    }

    /** Taps the tab in the bottom bar and returns its page. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(PoliceMainActivity main, int index) {
        click(((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(index));
        // Idling runs the work the click posted, including the fragment transaction, so the page
        // exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("tab" + index);
        // Proves the tapped tab's page is the one shown, not just created.
        assertTrue(page.isVisible());
        return (T) page;
    }

    private static List<String> tabTitles(PoliceMainActivity main) {
        List<String> titles = new ArrayList<>();
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every bar child is treated as a `TextView`, and the titles come out in bar order, as
            // the joined string checks expect.
            titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The markers of the page's overlay in the field. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markers(Fragment page, String overlay) throws Exception {
        // The overlay field is null until the page has created that layer. An empty list then lets
        // `waitUntil` keep polling instead of failing.
        Object layer = ReflectionHelpers.getField(page, overlay);
        if (layer == null) {
            return new ArrayList<>();
        }
        // The list is declared on `BaseOverlay`, so the field is looked up there rather than on
        // the layer's own class.
        Field markers = BaseOverlay.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return (List<Marker>) markers.get(layer);
    }

    private static Marker marker(List<Marker> markers, String id) {
        for (Marker marker : markers) {
            // Each marker's object is expected to hold a `StationMarkerTag` whose id names the
            // record. The first match is returned, and an `AssertionError` is thrown if no marker
            // has the id.
            if (id.equals(((MapMarkerInfo.StationMarkerTag) marker.getObject()).id)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + id);
    }

    /** The polygons on the map, as its overlay layer holds them. */
    private static int polygons(AMap map) {
        int polygons = 0;
        // Follows a chain of private fields from the map to its list of overlays and counts only
        // the entries that implement `IPolygon`.
        for (Object overlay : ReflectionHelpers.<List<?>>getField(ReflectionHelpers.getField(ReflectionHelpers.getField(map, "a"), "S"), "e")) {
            polygons += overlay instanceof IPolygon ? 1 : 0;
        }
        return polygons;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same moment, and meta state is 0. Each call sends a
        // single event, so a gesture is built from several calls.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean isOpenAtStation(JsonObject alert) {
        int status = alert.get("status").getAsInt();
        // An alert counts as open at the station when its department is p01 and its status is 0 or
        // 2; for example, status 1 at p01 does not count.
        return "p01".equals(alert.get("alertDeptId").getAsString()) && (status == 0 || status == 2);
    }

    private static void screenshot(PoliceMainActivity main, String file) throws Exception {
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With native graphics mode, drawing
        // produces real pixels. For PNG, the quality value 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void anOfficersMapPlacesTheOpenAlarmsAndOpensOneFromItsMarker() throws Exception {
        // Location permissions are granted before sign-in so the map page can locate the officer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Another officer on duty, whom the police layer shows
        TestServer.signInElsewhere("13800000003", "123456", "");
        PoliceMainActivity main = signIn("13800000001", "123456").get();
        assertEquals("[微防控, 微工作, 微服务, 我的]", tabTitles(main).toString());
        final Map2DFragment map = tab(main, 0);
        // The unread notices' count on the bell
        TestServer.waitUntil(() -> texts(map.getView().findViewById(R.id.map_title)).matches(".*\\|[1-9][0-9]*\\|"));
        final List<String> open = new ArrayList<>();
        // Builds ids a01 to a18 with "%02d" and keeps those that the server's stored records mark
        // as open at the station.
        for (int i = 1; i <= 18; i++) {
            if (isOpenAtStation(server.stored("alerts", "alertId", String.format("a%02d", i)))) {
                open.add(String.format("a%02d", i));
            }
        }
        // Waits for at least as many markers as open alarms. The loop then checks each marker
        // against an open alarm, and the emptiness check proves every open alarm got a marker.
        TestServer.waitUntil(() -> markers(map, "alarmOverlay").size() >= open.size());
        for (Marker marker : markers(map, "alarmOverlay")) {
            String id = ((MapMarkerInfo.StationMarkerTag) marker.getObject()).id;
            open.remove(id);
            assertTrue(isOpenAtStation(server.stored("alerts", "alertId", id)));
        }
        assertTrue(open.isEmpty());
        // Each layer's icon hides its markers and shows them again at once; sites and police start off
        int[] icons = {R.id.station_icon, R.id.police_strength_icon, R.id.warning_instance_icon};
        String[] layers = {"site", "police", "alarm"};
        for (int i = 0; i < icons.length; i++) {
            final String layer = layers[i];
            // The layer's data list must be loaded before tapping; otherwise showing the layer
            // would have no markers to check.
            TestServer.waitUntil(() -> !((List<?>) ReflectionHelpers.getField(map, layer + "List")).isEmpty());
            View icon = map.getView().findViewById(icons[i]);
            // A layer that starts hidden begins at tap 0: the taps then give shown, hidden, shown.
            // The alarm layer starts shown, so it begins at tap 1: hidden, then shown. Markers are
            // visible exactly when tap != 1.
            for (int tap = markers(map, layer + "Overlay").isEmpty() ? 0 : 1; tap < 3; tap++) {
                click(icon);
                assertTrue(layer, !markers(map, layer + "Overlay").isEmpty());
                for (Marker marker : markers(map, layer + "Overlay")) {
                    assertEquals(layer, tap != 1, marker.isVisible());
                }
            }
        }

        // The officer's own position, kept while the main screen lives, as the device's GPS gives it
        final LatLng fix = new LatLng(28.7800, 104.6100);
        // Feeds the GPS fix and waits until the stored location is within 800 m of it, since the
        // map coordinates differ slightly from the raw fix. The check on the self marker allows
        // 0.01 degrees.
        TestServer.locateAt(fix.latitude, fix.longitude, () -> UserInfoHelper.getInstance().getLocation() != null
                && AMapUtils.calculateLineDistance(fix, UserInfoHelper.getInstance().getLocation()) < 800);
        click(map.getView().findViewById(R.id.selfLocationIcon));
        assertEquals(fix.latitude, ((Marker) ReflectionHelpers.getField(map, "selfMarker")).getPosition().latitude, 0.01);
        LatLng self = UserInfoHelper.getInstance().getLocation();

        Marker a05 = marker(markers(map, "alarmOverlay"), "a05");
        // `onMarkerClick` returning true means the page handled the tap itself.
        assertTrue(map.onMarkerClick(a05));
        final View window = main.findViewById(R.id.info_window_container);
        TestServer.waitUntil(() -> window.getVisibility() == View.VISIBLE);
        // The chosen alarm first, with its distance from the officer, then the others within 20 metres
        assertTrue(texts(window).startsWith("商铺门口发现可疑包裹|"));
        // The distance is formatted by `MapUtils.translate2String` from the line distance between
        // the officer's stored location and the marker.
        assertTrue(texts(window).contains("|" + MapUtils.translate2String(main, AMapUtils.calculateLineDistance(self, a05.getPosition())) + "|"));
        // The chosen alarm must appear exactly once among the nearby alarms, so it is not listed
        // twice.
        int chosen = 0;
        for (AlarmInfo near : ReflectionHelpers.<List<AlarmInfo>>getField(map, "nearbyAlarms")) {
            chosen += "a05".equals(near.getAlertId()) ? 1 : 0;
        }
        assertEquals(1, chosen);
        screenshot(main, "target/map.png");
        click(window.findViewById(R.id.info_window_detail));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a05", ((AlarmInfo) detail.getSerializableExtra("alarm_info")).getAlertId());
        // The location screen opened from the detail marks the officer's own position
        final AlarmDetailActivity alarm = Robolectric.buildActivity(AlarmDetailActivity.class, detail).setup().get();
        // The operate button only gets its listener once the detail has loaded, so this marks the
        // detail screen as ready.
        TestServer.waitUntil(() -> alarm.findViewById(R.id.operate_alarm_ll).hasOnClickListeners());
        click(alarm.findViewById(R.id.activity_alert_location_layout));
        final AlarmLocationActivity location = Robolectric.buildActivity(AlarmLocationActivity.class, shadowOf(alarm).getNextStartedActivity()).setup().get();
        // The location screen must hold the very position stored for the officer as its reporter
        // point.
        TestServer.waitUntil(() -> self.equals(ReflectionHelpers.getField(location, "reporterLatLng")));

        // The page's view made anew shows the alarms on its new map, and a tapped one's window
        main.getSupportFragmentManager().beginTransaction().detach(map).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(map).commitNow();
        final AMap newMap = ((TextureMapView) map.getView().findViewById(R.id.map)).getMap();
        TestServer.waitUntil(() -> !markers(map, "alarmOverlay").isEmpty()
                && newMap == ReflectionHelpers.getField(ReflectionHelpers.getField(map, "alarmOverlay"), "aMap"));
        assertTrue(map.onMarkerClick(marker(markers(map, "alarmOverlay"), "a05")));
        TestServer.waitUntil(() -> main.findViewById(R.id.info_window_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aResidentsHomeShowsTheBannersAndTheNews() throws Exception {
        PoliceMainActivity main = signIn("13900000020", "123456").get();
        // A resident gets five tabs, and tab 0 is the home page checked here.
        assertEquals("[微热点, 微警情, 微互动, 微服务, 找警察]", tabTitles(main).toString());
        final View home = tab(main, 0).getView();
        TestServer.waitUntil(() -> texts(home).contains("全民反诈，守护你我钱袋子") && texts(home).contains("关于近期电信诈骗高发的警情通报"));
        screenshot(main, "target/home.png");
    }

    @Test
    public void theFindPoliceMapOpensAStationsDetail() throws Exception {
        PoliceMainActivity main = signIn("13900000020", "123456").get();
        final FindPoliceFragment findPolice = tab(main, 4);
        // Five station markers are expected; the page has finished loading when all five exist.
        TestServer.waitUntil(() -> markers(findPolice, "stationOverlay").size() == 5);

        // Tapping marker w01 opens that station's detail with the station passed as the "data"
        // extra.
        assertTrue(findPolice.onMarkerClick(marker(markers(findPolice, "stationOverlay"), "w01")));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("金沙湾警务室", ((PoliceStation) intent.getSerializableExtra("data")).getName());
        final PoliceStationDetailActivity detail = Robolectric.buildActivity(PoliceStationDetailActivity.class, intent).setup().get();
        TestServer.waitUntil(() -> texts(detail.findViewById(R.id.tv_station_address)).contains("金沙湾小区南门"));
        assertEquals("电话：0831-8220111|", texts(detail.findViewById(R.id.tv_station_phone)));

        // The community's boundary is drawn, and again on the new map when the page's view is made anew
        assertEquals(1, polygons(ReflectionHelpers.getField(findPolice, "aMap")));
        main.getSupportFragmentManager().beginTransaction().detach(findPolice).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(findPolice).commitNow();
        final AMap map = ((TextureMapView) findPolice.getView().findViewById(R.id.map)).getMap();
        // After the view is recreated, the page's map field must be the new view's map, and the
        // boundary must be drawn again on it.
        assertSame(map, ReflectionHelpers.getField(findPolice, "aMap"));
        assertEquals(1, polygons(map));
        TestServer.waitUntil(() -> markers(findPolice, "stationOverlay").size() == 5
                && map == ReflectionHelpers.getField(ReflectionHelpers.getField(findPolice, "stationOverlay"), "aMap"));
    }

    @Test
    public void aOneKeyReportCreatesAnAlarmWhereTheDeviceIs() throws Exception {
        PoliceMainActivity main = signIn("13900000002", "654321").get();
        click(tab(main, 1).getView().findViewById(R.id.one_key_callpolice));
        // This account is not verified, so the report is refused with a toast before any dialog
        // appears.
        assertEquals("请先通过实名认证", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = signIn("13900000020", "123456").get();
        Fragment warnings = tab(main, 1);
        click(warnings.getView().findViewById(R.id.one_key_callpolice));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter));
        // Kept so the end of the test can check that the first tap's locating was stopped too.
        AMapLocationClient first = ReflectionHelpers.getField(warnings, "locationClient");
        // Tapped again while still locating
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enter));
        // The device's position, as its GPS gives it
        final ShadowActivity shadowMain = shadowOf(main);
        final Intent[] started = new Intent[1];
        TestServer.locateAt(28.7745, 104.6165, () -> {
            // The report's screen, opened for a result after the sign-ins' main screens
            for (ShadowActivity.IntentForResult next; started[0] == null && (next = shadowMain.getNextStartedActivityForResult()) != null; ) {
                started[0] = next.requestCode >= 0 ? next.intent : null;
            }
            return started[0] != null;
        });
        Intent report = started[0];
        assertEquals(CallPoliceInfoActivity.class.getName(), report.getComponent().getClassName());
        // The report screen is opened with type 1 and the id of the alert the server just created.
        assertEquals(1, report.getIntExtra("call_police_type", 0));
        JsonObject alert = server.stored("alerts", "alertId", report.getStringExtra("alertId"));
        assertEquals("u20", alert.get("alertUserId").getAsString());
        assertEquals(1, alert.get("type").getAsInt());
        // AMap gives the GPS fix in its own map coordinates, a few hundred metres off
        String[] at = alert.get("location").getAsString().split(",");
        assertTrue(AMapUtils.calculateLineDistance(new LatLng(28.7745, 104.6165),
                new LatLng(Double.parseDouble(at[1]), Double.parseDouble(at[0]))) < 1000);
        // Locating ended with the report, the first tap's too
        assertFalse(first.isStarted());
    }

    @Test
    public void aRecordSwipedAwayIsDeleted() throws Exception {
        PoliceMainActivity main = signIn("13900000020", "123456").get();
        final RecyclerView rows = tab(main, 1).getView().findViewById(R.id.recyclerview);
        MessagesTest.rowTexts(rows, "小区路灯不亮");
        View row = MessagesTest.row(rows, "小区路灯不亮");
        // The touches run along the vertical middle of the row, starting just inside its right
        // edge.
        float y = row.getY() + row.getHeight() / 2f, right = row.getRight();
        // Dragging about 190 px left swipes the row open. Idling 600 ms lets it settle, and the
        // tap near the right edge then hits what the swipe revealed, deleting record a19.
        touch(rows, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(rows, MotionEvent.ACTION_MOVE, right - 40, y);
        touch(rows, MotionEvent.ACTION_MOVE, right - 200, y);
        touch(rows, MotionEvent.ACTION_UP, right - 200, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(rows, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(rows, MotionEvent.ACTION_UP, right - 10, y);
        // Both the server record and the row must be gone, so the delete reached the server and
        // the list was updated.
        TestServer.waitUntil(() -> server.stored("alerts", "alertId", "a19") == null && MessagesTest.row(rows, "小区路灯不亮") == null);

        // A page taken away while its loading dialog shows takes the dialog with it
        BaseFragment page = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Opens the page's loading dialog directly, so the removal can be checked with the dialog
        // showing.
        page.showDefaultLoadingDialog(main);
        Dialog loading = ShadowDialog.getLatestDialog();
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(loading.isShowing());
    }

    @Test
    public void theWorkTabsCountersFollowTheServersData() throws Exception {
        PoliceMainActivity main = signIn("13800000001", "123456").get();
        final View work = ((MicroWorkFragment) tab(main, 1)).getView();
        final RecyclerView rows = work.findViewById(R.id.processing_list);
        TestServer.waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        // Counts the to-do items by type code; the two counters on the page must show these
        // counts.
        int consults = 0, studies = 0;
        for (ToDoListBean item : ((ProcessingListAdapter) rows.getAdapter()).getData()) {
            consults += "consult".equals(item.getTypeCode()) ? 1 : 0;
            studies += "study".equals(item.getTypeCode()) ? 1 : 0;
        }
        assertEquals(String.valueOf(consults), ((TextView) work.findViewById(R.id.tv_consult_num)).getText().toString());
        assertEquals(String.valueOf(studies), ((TextView) work.findViewById(R.id.tv_learn_num)).getText().toString());

        // Consultations need a department of level 5, leave words one of level 6
        click(work.findViewById(R.id.ll_leave_word));
        // The refused tap only shows a toast and starts no screen, so the next queued intent is
        // the consult service's.
        assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        click(work.findViewById(R.id.ll_consult_service));
        assertEquals(ConsultServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
