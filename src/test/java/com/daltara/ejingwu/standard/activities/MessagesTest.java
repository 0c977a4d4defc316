/*
 * Drives the consultation, director's mailbox and leave-word screens end to end under Robolectric
 * against the shared test server, checking both what the screens show and what the server stored.
 * Each test signs in through the real login screen with signIn, then walks the screens with
 * helpers. tab selects a pager page and yields its list, rowTexts and tapRow wait for a row and
 * touch it, opened builds the activity a screen started for a result, and closes hands a finished
 * screen's result back to its opener. Every click first advances the main looper 600 ms so the
 * screens' click guard lets it through. The helpers are package static and are reused by the other
 * activity tests.
 */
package com.daltara.ejingwu.standard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Consultations, the director's mailbox and leave words, through their screens on the server
 * stand-in: officer 13800000001 handles them, resident 13900000002 asks.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Fetched once for the class; the tests read its records with stored(table, field, value) to
     * check what the screens wrote.
     */
    private static EjingwuServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        // Runs before every test because all tests of the class share one server.
        TestServer.forgetEarlierTaps();
    }

    static <T extends Activity> T signIn(String phone, String password, Class<T> screen) throws Exception {
        // Delegates with an empty intent, for screens that need no extras.
        return signIn(phone, password, screen, new Intent());
    }

    /** Signs in, then opens the screen with the intent's extras, as its entry does. */
    static <T extends Activity> T signIn(String phone, String password, Class<T> screen, Intent extras) throws Exception {
        // Clearing the session first makes login start signed out, so a second signIn in the same
        // test switches user instead of keeping the first one.
        UserInfoHelper.getInstance().clearSession();
        final LoginActivity login = LoginActivityTest.typeIn(phone, password);
        // typeIn fills and submits the login form; waiting until login finishes means the sign-in
        // went through before the target screen asks the server for data.
        TestServer.waitUntil(() -> login.isFinishing());
        // Drops whatever login started, so later checks of started activities don't pick up
        // login's own next screen.
        shadowOf(login).clearNextStartedActivities();
        // setClass aims the caller's intent at the screen, so extras such as type 1 or 2 arrive as
        // from the screen's normal entry; setup runs create, start and resume.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Texts of the view and all views inside it, joined. */
    static String texts(View view) {
        // Example: a layout holding TextViews "A" and "B" gives "A|B|". Views that are not
        // TextViews add only their children's texts, and the tab-strip assertions compare against
        // such joined strings.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        // The instanceof test in the loop condition ends the loop at once for views without
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; returns
     * null when there is none. Used to reach buttons by their label.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks after the double-click guard's half second. */
    static void click(View view) {
        // Moves the looper clock 600 ms, past the 500 ms guard, and runs tasks that fall due on
        // the way; the assertion fails if the view has no click listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
    }

    /** Selects the tab and returns its list. */
    static RecyclerView tab(final FragmentActivity host, int index) throws Exception {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so index 1
        // finds the second page's fragment.
        final String tag = "android:switcher:" + R.id.pager + ":" + index;
        // The page fragments may not exist yet when the screen has just opened, so this polls for
        // them.
        TestServer.waitUntil(() -> host.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The strip's first child holds the tab views in order, and clicking the index-th one
        // switches the pager.
        click(((ViewGroup) ((ViewGroup) host.findViewById(R.id.pager_tabstrip)).getChildAt(0)).getChildAt(index));
        Fragment page = host.getSupportFragmentManager().findFragmentByTag(tag);
        return page.getView().findViewById(R.id.recyclerview);
    }

    /**
     * Searches only the attached children, so a row that has not been laid out is not found;
     * returns the first row whose joined texts contain the text, or null.
     */
    static View row(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row showing the text, and returns all its texts. */
    static String rowTexts(final RecyclerView rows, final String text) throws Exception {
        // Lists fill from the server asynchronously, so the row is polled until it appears.
        TestServer.waitUntil(() -> row(rows, text) != null);
        return texts(row(rows, text));
    }

    static void tapRow(RecyclerView rows, String text) throws Exception {
        rowTexts(rows, text);
        View row = row(rows, text);
        // Same 600 ms advance as in click, so the row tap is not dropped by the guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Touch point 10 px in from the row's left edge and halfway down, in the list's
        // coordinates since getX and getY are relative to the parent.
        float x = row.getX() + 10, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point go through the list's touch dispatch as a
        // finger tap would, reaching whatever item click handling the list has.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen the activity opened for a result, now running. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Takes the next intent started for a result and fails if it names another class.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from that same intent, so it gets the extras the opener put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen to close and hands its result to the screen that opened it. */
    static void closes(final Activity screen, Activity opener) throws Exception {
        TestServer.waitUntil(() -> screen.isFinishing());
        // Delivers the closed screen's result code and data as the system would, so the opener's
        // result handling runs, such as reloading its list.
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void anOfficerRepliesToAConsultationAndTheAskerEvaluatesIt() throws Exception {
        // The asker's pages; a consultation opened there offers no reply and stays unread for the officers
        CommonConsultServiceActivity asker = signIn("13900000002", "654321", CommonConsultServiceActivity.class, new Intent().putExtra("type", 1));
        // Opened with type 1, the asker's screen shows four tabs.
        assertEquals("我的咨询|已回复|常见问题|职能部门|", texts(asker.findViewById(R.id.pager_tabstrip)));
        tapRow(tab(asker, 0), "身份证丢了");
        assertFalse(opened(asker, ConsultDetailActivity.class).findViewById(R.id.consult_reply_iv).isShown());
        // Opening the consultation as the asker leaves m1 unread; only the officer's opening later
        // sets isRead to 1.
        assertEquals(0, server.stored("messages", "id", "m1").get("isRead").getAsInt());

        // Opened with type 2, the officer's screen has just an unread and a read tab.
        ConsultServiceActivity officer = signIn("13800000001", "123456", ConsultServiceActivity.class, new Intent().putExtra("type", 2));
        assertEquals("未读|已读|", texts(officer.findViewById(R.id.pager_tabstrip)));
        tapRow(tab(officer, 0), "身份证丢了");
        ConsultDetailActivity detail = opened(officer, ConsultDetailActivity.class);
        click(detail.findViewById(R.id.consult_reply_iv));
        ConsultReplyActivity reply = opened(detail, ConsultReplyActivity.class);
        click(reply.findViewById(R.id.consult_type_tv));
        // The type picker is a popup window whose content is a list, shown asynchronously.
        TestServer.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        tapRow((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "治安管理");
        assertEquals("治安管理", ((TextView) reply.findViewById(R.id.consult_type_tv)).getText().toString());
        ((EditText) reply.findViewById(R.id.consult_et)).setText("带户口本到户籍窗口补办，当天受理。");
        // The checkbox makes the reply public, which is why the read tab later labels the row as
        // public.
        reply.findViewById(R.id.consult_cb).performClick();
        click(reply.findViewById(R.id.consult_reply_btn));
        // The reply screen closes back to the detail, then the detail back to the list, each
        // passing its result on.
        closes(reply, detail);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        closes(detail, officer);
        assertTrue(rowTexts(tab(officer, 1), "身份证丢了").contains("已公开"));
        JsonObject stored = server.stored("messages", "id", "m1");
        // After the reply m1 holds status 1, classify 2 for the chosen type and isRead 1.
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(2, stored.get("classify").getAsInt());
        assertEquals(1, stored.get("isRead").getAsInt());

        // Signing in again as the asker, the same consultation now waits for an evaluation.
        asker = signIn("13900000002", "654321", CommonConsultServiceActivity.class, new Intent().putExtra("type", 1));
        RecyclerView mine = tab(asker, 0);
        assertTrue(rowTexts(mine, "身份证丢了").contains("待评价"));
        tapRow(mine, "身份证丢了");
        detail = opened(asker, ConsultDetailActivity.class);
        assertEquals("带户口本到户籍窗口补办，当天受理。", ((TextView) detail.findViewById(R.id.consult_reply_content)).getText().toString());
        View evaluate = detail.findViewById(R.id.operate_evaluate);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_speed)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_efficiency)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_result)).setRating(3);
        // The three ratings were set to 5, 4 and 3; the stored appraise later holds 4 as
        // processingEfficiency, taken from the efficiency bar.
        click(evaluate.findViewById(R.id.evaluate_submit));
        closes(detail, asker);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The list reloads after the result arrives, so the row's new label is polled for.
        TestServer.waitUntil(() -> row(mine, "身份证丢了") != null && texts(row(mine, "身份证丢了")).contains("已评价"));
        stored = server.stored("messages", "id", "m1");
        // Evaluation moves m1's status from 1 to 3.
        assertEquals(3, stored.get("status").getAsInt());
        assertEquals(4, stored.getAsJsonObject("appraise").get("processingEfficiency").getAsInt());
    }

    @Test
    public void theOpenSwitchWithdrawsAPublicReply() throws Exception {
        // m2 is a replied and public consultation, listed in the read tab.
        ConsultServiceActivity officer = signIn("13800000001", "123456", ConsultServiceActivity.class, new Intent().putExtra("type", 2));
        RecyclerView read = tab(officer, 1);
        assertTrue(rowTexts(read, "居住证到期").contains("已公开"));
        tapRow(read, "居住证到期");
        ConsultDetailActivity detail = opened(officer, ConsultDetailActivity.class);
        assertEquals("已公开", ((TextView) detail.findViewById(R.id.consult_open_switch_tv)).getText().toString());
        click(detail.findViewById(R.id.consult_open_switch_ll));
        closes(detail, officer);
        // The detail closes with result code 13, and the list then reloads.
        assertEquals(13, shadowOf(detail).getResultCode());
        assertEquals("已取消公开", ShadowToast.getTextOfLatestToast());
        // Withdrawing sets m2's open field to 0, and the row's label changes from public to
        // replied.
        assertEquals(0, server.stored("messages", "id", "m2").get("open").getAsInt());
        TestServer.waitUntil(() -> row(read, "居住证到期") != null && texts(row(read, "居住证到期")).contains("已回复"));
    }

    @Test
    public void aLetterWrittenToTheMailboxIsListed() throws Exception {
        DirectorMailBoxActivity mailbox = signIn("13900000002", "654321", DirectorMailBoxActivity.class);
        // The write button is reached by its label with find.
        click(find(mailbox.getWindow().getDecorView(), "写信"));
        MessageSendActivity letter = opened(mailbox, MessageSendActivity.class);
        ((EditText) letter.findViewById(R.id.message_title)).setText("广场舞噪音扰民");
        ((EditText) letter.findViewById(R.id.message_content)).setText("太吵了");
        View send = find(letter.getWindow().getDecorView(), "发送");
        // The content has only 3 characters, so sending is refused with a toast and the letter
        // screen stays open.
        click(send);
        assertEquals("内容至少5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(letter.isFinishing());
        ((EditText) letter.findViewById(R.id.message_content)).setText("晚上九点后广场舞音响太吵了");
        // The new content is long enough, so this time the letter is sent and the screen closes.
        click(send);
        closes(letter, mailbox);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        rowTexts(tab(mailbox, 0), "广场舞噪音扰民");
        JsonObject stored = server.stored("messages", "title", "广场舞噪音扰民");
        // Mailbox letters are stored with type 2, under the signed-in user u2.
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals("u2", stored.get("userId").getAsString());
        assertEquals("晚上九点后广场舞音响太吵了", stored.get("content").getAsString());
    }

    @Test
    public void anOfficerRepliesToALeaveWordAndTheResidentSeesIt() throws Exception {
        LeaveWordListActivity officer = signIn("13800000001", "123456", LeaveWordListActivity.class);
        tapRow(tab(officer, 0), "消防通道");
        LeaveWordDetailActivity detail = opened(officer, LeaveWordDetailActivity.class);
        // An empty reply is refused with a toast before anything is sent.
        click(detail.findViewById(R.id.reply_btn));
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.reply_et)).setText("已通知物业清理消防通道。");
        click(detail.findViewById(R.id.reply_btn));
        closes(detail, officer);
        rowTexts(tab(officer, 1), "消防通道");
        JsonObject stored = server.stored("messages", "id", "m6");
        // The reply sets m6's status to 1 and records the officer u1 as replyUserId.
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals("u1", stored.get("replyUserId").getAsString());

        // The resident's history list shows the officer's label and the reply text in the same
        // row.
        HistoricalQuestionsActivity mine = signIn("13900000002", "654321", HistoricalQuestionsActivity.class);
        assertTrue(rowTexts((RecyclerView) mine.findViewById(R.id.recyclerview), "消防通道").contains("民警：张警官|"));
        assertTrue(texts(row((RecyclerView) mine.findViewById(R.id.recyclerview), "消防通道")).contains("已通知物业清理消防通道。"));

        // Past a page of own leave words, scrolling to the end appends the next page
        for (int i = 0; i < 9; i++) {
            // Nine more leave words of type 3 go straight to the server under the resident's
            // current token.
            TestServer.post("msg/send.do", "token", UserInfoHelper.getInstance().getPrivateToken(), "content", "留言" + i, "title", "", "type", "3");
        }
        // A fresh screen loads its list from the first page again.
        final RecyclerView rows = Robolectric.setupActivity(HistoricalQuestionsActivity.class).findViewById(R.id.recyclerview);
        final BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // The first page holds 10 leave words; the later wait for 11 shows the resident now has
        // exactly one more beyond it.
        TestServer.waitUntil(() -> adapter.getData().size() == 10);
        // Scrolling to the last row makes the adapter load the next page.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitUntil(() -> adapter.getData().size() == 11);
    }
}
