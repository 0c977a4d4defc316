/*
 * Robolectric tests for sign-up, password reset and the area and community pickers. The first test
 * drives the whole sign-up. It reads the SMS code back from the server and walks three levels of
 * SelectLoginAreaActivity, each started by the one before. It then touches the second row of the
 * community RecyclerView, checks the password rule and submits, ending with a sign-in on the new
 * account. The other tests build SelectLoginCommunityActivity directly for area 511502 to check
 * paging and search on its BaseQuickAdapter. They also run pickers inside TestServer.offline to
 * see errors end the loading state and a failed page get requested again.
 */
package com.daltara.ejingwu.standard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.bean.CommunitysBean;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Kept so tests can read back the SMS codes the server recorded.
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

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads the queue of the given activity, so each call takes what that particular screen
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Picks the row with this name once the area list has loaded. */
    private static void pickArea(final SelectLoginAreaActivity activity, String name) throws Exception {
        final ListView list = activity.findViewById(R.id.where_lv);
        // Waits for at least one row, since the list fills from a server reply.
        TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Here each row holds a tv child rather than being a TextView itself.
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv)).getText().toString().equals(name)) {
                // Lets 600 ms of main-looper time pass before the click; idleFor moves the
                // simulated clock and runs any tasks that fall due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reports the missing name rather than failing somewhere later.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void registeringThroughTheAreaAndCommunityPickersCreatesAnAccount() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        final RegisterActivity register = next(login, RegisterActivity.class);

        type(register, R.id.phone_et, "13700000003");
        register.findViewById(R.id.get_code_btn).performClick();
        TestServer.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Types the code the server recorded for that number, just as a user would type the code
        // they received.
        type(register, R.id.code_et, server.sentSmsCode("13700000003"));

        register.findViewById(R.id.area_tv).performClick();
        SelectLoginAreaActivity province = next(register, SelectLoginAreaActivity.class);
        pickArea(province, "四川省");
        SelectLoginAreaActivity city = next(province, SelectLoginAreaActivity.class);
        pickArea(city, "宜宾市");
        SelectLoginAreaActivity district = next(city, SelectLoginAreaActivity.class);
        pickArea(district, "翠屏区");
        // Picking the district ends the chain: that picker finishes, and the register screen shows
        // the hyphenated path.
        assertTrue(district.isFinishing());
        assertEquals("四川省-宜宾市-翠屏区", ((TextView) register.findViewById(R.id.area_tv)).getText().toString());

        register.findViewById(R.id.community_tv).performClick();
        SelectLoginCommunityActivity communities = next(register, SelectLoginCommunityActivity.class);
        final RecyclerView rows = communities.findViewById(R.id.community_rv);
        // Needs more than one item and laid-out children, because the touch below is aimed at real
        // row positions.
        TestServer.waitUntil(() -> rows.getAdapter().getItemCount() > 1 && rows.getChildCount() > 0);
        View second = rows.getChildAt(1);
        // The touch point is 10 px in from the row's left edge and halfway down its height.
        float x = second.getX() + 10, y = second.getY() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart are dispatched to the RecyclerView, so the tap reaches the
        // row through touch handling as a finger's would.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(communities.isFinishing());
        assertEquals("南岸花园小区", ((TextView) register.findViewById(R.id.community_tv)).getText().toString());

        // The one mistake: a password shorter than six characters is refused by the screen.
        type(register, R.id.password_et, "abc12");
        register.findViewById(R.id.submit_btn).performClick();
        // The five-character password is refused by the screen itself with this toast, and the
        // screen stays open.
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());

        type(register, R.id.password_et, "abc123");
        register.findViewById(R.id.submit_btn).performClick();
        // A valid submit finishes the screen once the server has created the account.
        TestServer.waitUntil(() -> register.isFinishing());
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        final LoginActivity again = LoginActivityTest.typeIn("13700000003", "abc123");
        TestServer.waitUntil(() -> again.isFinishing());
        assertEquals(PoliceMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCommunityPickerPagesToTheEndAndSearchesByName() throws Exception {
        // Passing areaId directly skips the area pickers.
        SelectLoginCommunityActivity activity = Robolectric.buildActivity(SelectLoginCommunityActivity.class,
                new Intent().putExtra("areaId", "511502")).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.community_rv);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // The first page holds 10 communities.
        TestServer.waitUntil(() -> adapter.getData().size() == 10);

        // Scrolling to the end asks for the next pages until one comes back empty.
        for (int i = 0; i < 3; i++) {
            // Each pass scrolls to the last row, runs the looper for 100 ms so load-more fires,
            // then waits for loading to end. A final total of 12 means the second page brought 2,
            // and an empty later page leaves the count at 12.
            rows.scrollToPosition(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestServer.waitUntil(() -> !adapter.isLoading());
        }
        assertEquals(12, adapter.getData().size());
        // Index 11 is the last of the 12 items.
        assertEquals("沙坪小区", ((CommunitysBean) adapter.getItem(11)).getName());

        // A search after paging starts again from its own first page, and its load-more asks for its second
        type(activity, R.id.et_search, "小区");
        // The list object is kept because a search result may match the old size; a new list
        // object is what proves the data was reloaded.
        final List<?> paged = adapter.getData();
        activity.findViewById(R.id.iv_search).performClick();
        TestServer.waitUntil(() -> adapter.getData() != paged);
        for (int i = 0; i < 2; i++) {
            rows.scrollToPosition(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestServer.waitUntil(() -> !adapter.isLoading());
        }
        // The search for 小区 also reaches 12 after its own paging.
        assertEquals(12, adapter.getData().size());

        type(activity, R.id.et_search, "江北");
        activity.findViewById(R.id.iv_search).performClick();
        // A narrower search leaves a single match.
        TestServer.waitUntil(() -> adapter.getData().size() == 1);
        assertEquals("江北小区", ((CommunitysBean) adapter.getItem(0)).getName());
    }

    @Test
    public void withTheServerOutOfReachThePickersStopLoadingAndAFailedPageIsAskedForAgain() throws Exception {
        SelectLoginCommunityActivity activity = Robolectric.buildActivity(SelectLoginCommunityActivity.class,
                new Intent().putExtra("areaId", "511502")).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.community_rv);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // The first page is loaded while online, so there are rows to scroll while offline.
        TestServer.waitUntil(() -> adapter.getData().size() == 10);
        TestServer.offline(() -> {
            // Both kinds of area picker are opened while offline: each shows the network error
            // toast and hides its progress bar.
            for (Class<? extends Activity> picker : Arrays.asList(SelectLoginAreaActivity.class, SelectAreaActivity.class)) {
                Activity areas = Robolectric.buildActivity(picker).setup().get();
                TestServer.waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(View.GONE, areas.findViewById(R.id.pb_loading).getVisibility());
                // Clearing the toast means the next picker has to raise its own.
                ShadowToast.reset();
            }
            // Load-more fails offline with the same toast.
            rows.scrollToPosition(adapter.getItemCount() - 1);
            TestServer.waitUntil(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // Back online, scrolling to the end again asks for the page that failed, and the total
        // reaches 12.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.waitUntil(() -> adapter.getData().size() == 12);
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // With EXTRA_FIND_PASSWORD set to true, the same screen resets a password instead of
        // registering.
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra(RegisterActivity.EXTRA_FIND_PASSWORD, true)).setup().get();
        type(activity, R.id.phone_et, "13800000009");
        activity.findViewById(R.id.get_code_btn).performClick();
        // Waits for the server to record a code, rather than for a toast.
        TestServer.waitUntil(() -> server.sentSmsCode("13800000009") != null);
        type(activity, R.id.code_et, server.sentSmsCode("13800000009"));
        type(activity, R.id.password_et, "newpass1");
        activity.findViewById(R.id.submit_btn).performClick();
        TestServer.waitUntil(() -> activity.isFinishing());
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

        final LoginActivity login = LoginActivityTest.typeIn("13800000009", "newpass1");
        // Signing in with the new password is the proof that the reset took effect.
        TestServer.waitUntil(() -> login.isFinishing());
    }
}
