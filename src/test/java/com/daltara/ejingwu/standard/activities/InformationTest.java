/*
 * Robolectric tests that drive the information screens against the shared TestServer. Each test
 * signs in through the real login screen, either with `list` here or with `MessagesTest.signIn`,
 * and then builds the screen under test. It waits for rows loaded from the server and follows taps
 * into detail screens, which it builds from the intents the tapped screen queued. The server is
 * fetched once per class and its tap records are cleared before each test, so checks such as
 * `hasLearned` only see the current test's work.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.MessagesTest.click;
import static com.daltara.ejingwu.standard.activities.MessagesTest.find;
import static com.daltara.ejingwu.standard.activities.MessagesTest.row;
import static com.daltara.ejingwu.standard.activities.MessagesTest.rowTexts;
import static com.daltara.ejingwu.standard.activities.MessagesTest.signIn;
import static com.daltara.ejingwu.standard.activities.MessagesTest.tab;
import static com.daltara.ejingwu.standard.activities.MessagesTest.tapRow;
import static com.daltara.ejingwu.standard.activities.MessagesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Information lists and their detail, the FAQ and the phone book in the resident's consult service,
 * and the service guide with its search, on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    private static EjingwuServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        // Clears what earlier tests tapped on the server, so a check like `hasLearned("j8", "u1")`
        // cannot pass on a record left by another test.
        TestServer.forgetEarlierTaps();
    }

    /** The officer signed in, and the information list of the type opened as the home tabs open it. */
    private static ActivityController<InformationListActivity> list(int infoType) throws Exception {
        // Without clearing, a session saved by an earlier test would make the login screen forward
        // to the main screen at once, as the last step of `LoginActivityTest`'s first test shows,
        // so the typed sign-in would never run.
        UserInfoHelper.getInstance().clearSession();
        final LoginActivity login = LoginActivityTest.typeIn("13800000001", "123456");
        TestServer.waitUntil(() -> login.isFinishing());
        // Drops the main-screen intent the login queued, so the next intent that `started` reads
        // is one the list screen itself started.
        shadowOf(login).clearNextStartedActivities();
        // `setup()` takes the activity through create, start and resume, so the list begins
        // loading before this returns. The "info_type" extra picks which list loads; the tests
        // pass 8 and 1.
        return Robolectric.buildActivity(InformationListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                InformationListActivity.class).putExtra("info_type", infoType)).setup();
    }

    /** The screen the activity started, now running. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Pops the oldest queued intent. The class-name check fails the test at once if some other
        // screen was started. The new screen is built from that same intent, so its extras reach
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Rows of data, without the load-more footer. */
    private static int count(RecyclerView rows) {
        // `getData()` holds only the data items, while the adapter's item count would also include
        // extra rows such as the load-more footer.
        return ((BaseQuickAdapter) rows.getAdapter()).getData().size();
    }

    private static String text(Activity screen, int id) {
        // Trimmed so that whitespace around the displayed text does not break the equality checks.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void aStudyItemOpenedFromItsListIsNoLongerUnread() throws Exception {
        ActivityController<InformationListActivity> controller = list(8);
        final RecyclerView rows = controller.get().findViewById(R.id.recyclerview);
        rowTexts(rows, "人民警察执法规范学习");
        assertEquals(2, count(rows));
        assertEquals(View.VISIBLE, row(rows, "人民警察执法规范学习").findViewById(R.id.red_icon_tv).getVisibility());
        tapRow(rows, "人民警察执法规范学习");
        InformationDetailActivity detail = started(controller.get(), InformationDetailActivity.class);
        assertEquals("执法全过程记录，规范文明执法。", text(detail, R.id.info_content));
        assertTrue(texts(detail.findViewById(R.id.title)).contains("政策学习"));
        // The server records the item as learned by user u1 only after the detail screen reports
        // it, which happens asynchronously, so the test polls for it.
        TestServer.waitUntil(() -> server.hasLearned("j8", "u1"));

        // Cycling the controller stands in for returning to the list from the detail screen. The
        // unread dot only turns GONE if the list reloads from the server on that return.
        controller.pause().stop().restart().start().resume();
        TestServer.waitUntil(() -> row(rows, "人民警察执法规范学习").findViewById(R.id.red_icon_tv).getVisibility() == View.GONE);
        // The other item keeps its dot, so the reload clears only the item that was actually
        // opened.
        assertEquals(View.VISIBLE, row(rows, "社区警务工作规范学习").findViewById(R.id.red_icon_tv).getVisibility());
    }

    @Test
    public void aListShowsThePublishedItemsOfItsTypePinnedFirst() throws Exception {
        // Type 1 holds two published items. The pinned one must come first, as row 0, and only
        // that row shows the top icon.
        RecyclerView rows = list(1).get().findViewById(R.id.recyclerview);
        rowTexts(rows, "电动车盗窃");
        assertEquals(2, count(rows));
        assertTrue(texts(rows.getChildAt(0)).contains("电信诈骗"));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_top_icon).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_top_icon).getVisibility());
    }

    @Test
    public void theFaqSearchCountsItsResultsAndAnEmptyKeywordListsAll() throws Exception {
        // The "type" extra of 1 opens the resident's consult service, and tab 2 is its FAQ page.
        CommonConsultServiceActivity consult = signIn("13900000002", "654321", CommonConsultServiceActivity.class, new Intent().putExtra("type", 1));
        final RecyclerView rows = tab(consult, 2);
        rowTexts(rows, "居住证怎么办理？");
        assertEquals(4, count(rows));
        ((EditText) consult.findViewById(R.id.et_search)).setText(" 身份证 ");
        click(consult.findViewById(R.id.iv_search));
        // The first list's row disappearing is the sign that the search results have replaced the
        // full list.
        TestServer.waitUntil(() -> row(rows, "居住证怎么办理？") == null);
        assertEquals(2, count(rows));
        assertEquals("根据关键字身份证为您搜索到2条结果", text(consult, R.id.tv_result));

        tapRow(rows, "身份证丢失怎么补办？");
        UsualProblemDetailActivity detail = started(consult, UsualProblemDetailActivity.class);
        assertEquals("携带户口本到户籍窗口补办。", text(detail, R.id.info_content));

        // Clearing the search brings back all 4 FAQ entries and hides the result count line.
        click(consult.findViewById(R.id.delete_iv));
        rowTexts(rows, "居住证怎么办理？");
        assertEquals(4, count(rows));
        assertEquals(View.GONE, consult.findViewById(R.id.tv_result).getVisibility());

        // The page's view made anew, as the pager may do, shows the list again
        FragmentManager pages = consult.getSupportFragmentManager();
        // `FragmentPagerAdapter` tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page at position 2. Detaching and attaching it destroys and recreates its
        // view, and the new `RecyclerView` must be filled again.
        Fragment faq = pages.findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        pages.beginTransaction().detach(faq).commitNow();
        pages.beginTransaction().attach(faq).commitNow();
        rowTexts(faq.getView().findViewById(R.id.recyclerview), "居住证怎么办理？");
    }

    @Test
    public void thePhoneBookDialsADepartmentButNotAnEmptyNumber() throws Exception {
        CommonConsultServiceActivity consult = signIn("13900000002", "654321", CommonConsultServiceActivity.class, new Intent().putExtra("type", 1));
        RecyclerView rows = tab(consult, 3);
        rowTexts(rows, "治安大队");
        // The `CALL_PHONE` permission is granted first so that dialing is not held up by a
        // permission request. The first department has no number, so tapping it only shows a toast
        // and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(row(rows, "治安大队").findViewById(R.id.call_iv));
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(consult).getNextStartedActivity());

        click(row(rows, "户政科").findViewById(R.id.call_iv));
        Intent call = shadowOf(consult).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent carries the department's number as a tel: URI, with the number kept
        // unchanged.
        assertEquals("tel:0831-8220001", call.getDataString());
    }

    @Test
    public void theServiceGuideListsEachCategoryAndItsSearchGroupsTheResults() throws Exception {
        // Tabs 0 and 1 are two guide categories. Each lists only its own guides, so the second tab
        // must not contain the first tab's guide.
        ServiceGuideActivity guide = signIn("13800000001", "123456", ServiceGuideActivity.class);
        RecyclerView first = tab(guide, 0);
        rowTexts(first, "户口迁移办理指南");
        assertEquals(2, count(first));
        RecyclerView second = tab(guide, 1);
        rowTexts(second, "港澳通行证办理指南");
        assertNull(row(second, "身份证办理指南"));

        // The search entry is found by its visible text rather than by an id.
        click(find(guide.getWindow().getDecorView(), "搜索"));
        SearchWorkGuideActivity search = started(guide, SearchWorkGuideActivity.class);
        EditText keyword = search.findViewById(R.id.search_et);
        keyword.setText("办理");
        // Sending `IME_ACTION_SEARCH` runs the search the same way the keyboard's search key
        // would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv);
        rowTexts(results, "护照办理指南");
        assertEquals("根据关键字办理为您搜索到4条结果", text(search, R.id.result_tv));
        assertEquals(4, count(results));
        // The results are grouped by category, and a group's category name shows on its rows. The
        // passport guide's row has its type label GONE, so not every row carries the label.
        assertTrue(rowTexts(results, "户口迁移办理指南").contains("户政业务"));
        assertTrue(rowTexts(results, "港澳通行证办理指南").contains("出入境业务"));
        assertEquals(View.GONE, row(results, "护照办理指南").findViewById(R.id.type_tv).getVisibility());
        // A guide whose title lacks the keyword must not appear among the results.
        assertFalse(texts(results).contains("驾驶证"));

        tapRow(results, "护照办理指南");
        final InformationDetailActivity detail = started(search, InformationDetailActivity.class);
        // The detail screen loads its title from the server asynchronously, so the test waits for
        // it before checking the content.
        TestServer.waitUntil(() -> text(detail, R.id.info_title).equals("护照办理指南"));
        assertEquals("普通护照的申请材料与流程。", text(detail, R.id.info_content));
    }
}
