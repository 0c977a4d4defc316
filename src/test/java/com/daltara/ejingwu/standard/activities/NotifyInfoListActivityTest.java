/*
 * Checks the message centre list under Robolectric for three seeded users: how notices are laid
 * out, that opening one marks it read on the list and on the server, and which screen each kind of
 * notice opens with which extras. The h1500dp qualifier gives a tall screen so more rows are laid
 * out at once, which matters because row only searches attached rows. open taps a row and returns
 * the intent it started, and shown reads the visibility of one view inside a row. Waits cover the
 * list loading and the read flag reaching the server, both of which happen asynchronously.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.MessagesTest.row;
import static com.daltara.ejingwu.standard.activities.MessagesTest.rowTexts;
import static com.daltara.ejingwu.standard.activities.MessagesTest.signIn;
import static com.daltara.ejingwu.standard.activities.MessagesTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The message centre on the server stand-in: officer 13800000001, resident 13900000002 and the
 * verified resident 13900000020 each have seeded notices pointing at seeded targets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class NotifyInfoListActivityTest {

    /**
     * Read through stored to check notices' read flags.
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

    private static NotifyInfoListActivity notices(String phone, String password) throws Exception {
        return signIn(phone, password, NotifyInfoListActivity.class);
    }

    private static RecyclerView rows(NotifyInfoListActivity list) {
        return list.findViewById(R.id.recyclerview);
    }

    /** Taps the notice showing the text and returns the screen it opens. */
    private static Intent open(NotifyInfoListActivity list, String text) throws Exception {
        tapRow(rows(list), text);
        TestServer.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Returns View.VISIBLE, View.INVISIBLE or View.GONE for the view with that id inside the row
     * showing the text.
     */
    private static int shown(NotifyInfoListActivity list, String text, int id) {
        return row(rows(list), text).findViewById(id).getVisibility();
    }

    @Test
    public void theListShowsEachDayOnceAndOpeningANoticeMarksItReadAndOpensItsTarget() throws Exception {
        NotifyInfoListActivity list = notices("13900000002", "654321");
        assertNotNull(MessagesTest.find(list.findViewById(R.id.base_refresh_title), "消息通知"));
        // The assigned-alarm notice row also shows the accepted-alarm heading.
        assertTrue(rowTexts(rows(list), "您的报警已指派").contains("报警已受理|"));
        // Newest first: the first notice of a day carries the date, the next one of that day not.
        assertTrue(rowTexts(rows(list), "您的报警已指派").startsWith(DateUtil.formatYearMonthDay(1716192000000L)));
        assertEquals(View.VISIBLE, shown(list, "您的报警已指派", R.id.fl_info_time));
        // A later notice of the same day hides its date box.
        assertEquals(View.GONE, shown(list, "居住证到期了在哪里续签？", R.id.fl_info_time));
        // red_icon marks an unread notice: a read one hides it, an unread one shows it.
        assertEquals(View.GONE, shown(list, "感谢信", R.id.red_icon));
        assertEquals(View.VISIBLE, shown(list, "关于近期电信诈骗高发的警情通报", R.id.red_icon));

        Intent detail = open(list, "关于近期电信诈骗高发的警情通报");
        assertEquals(InformationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The information notice opens its detail with info_type 1 and the bean of item j1.
        assertEquals(1, detail.getIntExtra("info_type", 0));
        assertEquals("j1", ((InformationBean) detail.getSerializableExtra("data")).getId());
        // The red mark clears on the list at once, while the server's readFlg is polled below.
        assertEquals(View.GONE, shown(list, "关于近期电信诈骗高发的警情通报", R.id.red_icon));
        TestServer.waitUntil(() -> server.stored("notices", "id", "n8").get("readFlg").getAsInt() == 1);
    }

    @Test
    public void anAlarmNoticeOpensTheAlarmDetailForAnOfficerAndTheOwnReportForAResident() throws Exception {
        // The same kind of notice opens the alarm detail with alarm a01 for the officer.
        Intent detail = open(notices("13800000001", "123456"), "小区门口有人打架");
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a01", ((AlarmInfo) detail.getSerializableExtra("alarm_info")).getAlertId());

        // For the resident it opens their own report, alarm a13.
        Intent report = open(notices("13900000002", "654321"), "您的报警已指派");
        assertEquals(CallPoliceDetailActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("a13", ((AlarmInfo) report.getSerializableExtra("alarm_info")).getAlertId());
    }

    @Test
    public void aVerificationNoticeSignsInAgainWithTheSavedAccountAndOpensTheVerification() throws Exception {
        NotifyInfoListActivity list = notices("13900000002", "654321");
        // The token from the sign-in, kept for comparison.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        Intent verify = open(list, "您的实名认证未通过，请修改后重新提交");
        assertEquals(VerifyModifyActivity.class.getName(), verify.getComponent().getClassName());
        // A new token with the same user u2 shows the screen signed in again with the saved
        // account before opening the verification.
        assertNotEquals(token, UserInfoHelper.getInstance().getPrivateToken());
        assertEquals("u2", UserInfoHelper.getInstance().getUserId());
    }

    @Test
    public void aCertificateNoticeOpensThePickUpThePostOrTheDetailByStatus() throws Exception {
        // The verified resident has the certificate notices.
        NotifyInfoListActivity list = notices("13900000020", "123456");
        Intent self = open(list, "请携带身份证到翠屏派出所领取");
        assertEquals(SelfGetActivity.class.getName(), self.getComponent().getClassName());
        // The pick-up screen gets the QR code and the station to collect from.
        assertEquals("EJW-sc6-204817", self.getStringExtra("qrCode"));
        assertEquals("翠屏派出所", self.getStringExtra("getAddress"));

        Intent post = open(list, "您的无犯罪证明将通过邮政寄出");
        assertEquals(PostExpressActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets the certificate's id as criminalId.
        assertEquals("sc7", post.getStringExtra("criminalId"));

        Intent detail = open(list, "您申请的无犯罪证明已办结");
        assertEquals(PoliceCertificateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail opens with pageType 1 and the bean of certificate sc3.
        assertEquals(1, detail.getIntExtra("pageType", 0));
        assertEquals("sc3", ((CertificateBean) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void aNoticeWhoseTargetIsGoneSaysSoAndOpensNothing() throws Exception {
        NotifyInfoListActivity list = notices("13900000002", "654321");
        tapRow(rows(list), "养犬登记需要哪些材料？");
        // The row's target is gone, so the list shows a toast.
        TestServer.waitUntil(() -> "内容已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started in that case.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The notice is still marked read on the server.
        TestServer.waitUntil(() -> server.stored("notices", "id", "n14").get("readFlg").getAsInt() == 1);
    }
}
