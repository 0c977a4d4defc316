/*
 * Robolectric tests for the personal page and the screens it opens: police verification, password
 * change, profile picture, the about page and logout. Small helpers chain these screens together.
 * open() builds the activity that a screen started for result. pick() opens a picker, taps a row
 * by its shown text and hands the picker's result back to the form. addImage() goes through the
 * album and then the crop, writing a real JPEG where the crop intent asks for it. Each test signs
 * in through the login screen against the shared TestServer and polls for its asynchronous replies
 * with waitUntil.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.CertificateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.fragments.PersionalFragment;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersionalActivityTest {

    @BeforeClass
    public static void startServer() {
        // The result is dropped; the call only makes sure the shared TestServer is obtained before
        // any test in the class runs.
        TestServer.get();
    }

    @Before
    public void forgetEarlierTaps() {
        TestServer.forgetEarlierTaps();
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the page to
     * make it reload.
     */
    private static ActivityController<PersionalActivity> signInAndOpenPersonalPage(String phone, String password) throws Exception {
        final LoginActivity login = LoginActivityTest.typeIn(phone, password);
        TestServer.waitUntil(() -> login.isFinishing());
        return Robolectric.buildActivity(PersionalActivity.class).setup();
    }

    /** Opens the screen the activity started. */
    private static <T extends Activity> T open(IntentForResult started, Class<T> type) {
        // Fails with a clear message if the screen started some other activity before trying to
        // build it.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The target is built from the very intent that was started, so every extra the caller put
        // in reaches it.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Waits for the list to show the name, then taps its row. */
    private static void tap(Activity activity, int listId, final String name) throws Exception {
        final ListView list = activity.findViewById(listId);
        // Lists fill from server replies, so the row is polled for instead of assumed.
        TestServer.waitUntil(() -> position(list, name) >= 0);
        // Lets a second of clock time pass before the tap; under Robolectric, SystemClock.sleep
        // moves the simulated clock.
        SystemClock.sleep(1000);
        // The position is looked up again after the pause in case the adapter changed meanwhile.
        list.performItemClick(null, position(list, name), 0);
    }

    /**
     * Linear search over the adapter by row text. It returns -1 when no adapter is set yet or no
     * row matches, which keeps waitUntil polling. Each row is built fresh with getView and cast to
     * TextView, so this only fits lists whose rows are plain TextViews.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row, picks in the picker it opens, and hands the choice back. */
    private static void pick(Activity form, int rowId, Class<? extends Activity> picker, String name) throws Exception {
        form.findViewById(rowId).performClick();
        // Picker rows are opened for result, and the IntentForResult keeps the intent that
        // receiveResult later matches.
        IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        Activity screen = open(started, picker);
        tap(screen, R.id.list_view, name);
        // Feeds the picker's own result code and data into the form's onActivityResult, as though
        // the picker had returned.
        shadowOf(form).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Fills an image slot from the album, the crop writing its output where the form asks. */
    private static void addImage(Activity form, int slotId) throws Exception {
        // Each image slot is a layout that holds its own iv_select_image; tapping it opens a popup
        // offering the album or the camera.
        form.findViewById(slotId).findViewById(R.id.iv_select_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_album).performClick();
        IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        // Answers the album pick with a content URI. The form reacts by starting a crop for that
        // image.
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        // No crop runs under Robolectric, so the test writes a 160 by 100 JPEG at quality 90 to
        // the path given in the crop intent's EXTRA_OUTPUT.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data; the form is left to read the file at the output path it
        // chose.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void anUnverifiedOfficerVerifiesThroughThePickersAndTheAuditShowsUnderReview() throws Exception {
        // Storage permissions are granted up front so that the album path never detours through a
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This account starts out unverified, shown as 未认证.
        ActivityController<PersionalActivity> personal = signInAndOpenPersonalPage("13600000003", "123456");
        assertEquals("未认证", text(personal.get(), R.id.auth_status_tv));
        personal.get().findViewById(R.id.auth_ll).performClick();
        VerifyModifyActivity form = open(shadowOf(personal.get()).getNextStartedActivityForResult(), VerifyModifyActivity.class);

        // Nothing chosen yet: the first check, the area, refuses the form and the unit-type picker.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // Clearing the last toast makes the next assertion prove that the unit-type tap raised its
        // own toast.
        ShadowToast.reset();
        form.findViewById(R.id.work_unit_type_ll).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        // The area picker goes one level per screen and answers by broadcast.
        form.findViewById(R.id.area_ll).performClick();
        // Each tap on a province or city starts another SelectAreaActivity for the level below, so
        // the loop walks down two levels.
        Activity area = open(shadowOf(form).getNextStartedActivityForResult(), SelectAreaActivity.class);
        for (String name : new String[]{"四川省", "宜宾市"}) {
            tap(area, R.id.where_lv, name);
            area = open(shadowOf(area).getNextStartedActivityForResult(), SelectAreaActivity.class);
        }
        tap(area, R.id.where_lv, "翠屏区");
        // The form shows the three levels joined by hyphens. The text is polled because it changes
        // only once the answer has arrived.
        TestServer.waitUntil(() -> "四川省-宜宾市-翠屏区".equals(text(form, R.id.area_tv)));

        // The pickers are used in the order the form checks them, starting with the area the
        // toasts above asked for.
        pick(form, R.id.work_unit_type_ll, SelectUnitTypeActivity.class, "派出所");
        pick(form, R.id.work_unit_name_ll, SelectUnitActivity.class, "翠屏派出所");
        pick(form, R.id.post_ll, SelectUserTypeActivity.class, "民警");
        assertEquals("民警", text(form, R.id.post_tv));
        ((EditText) form.findViewById(R.id.name_et)).setText("赵警官");
        ((EditText) form.findViewById(R.id.staff_number_et)).setText("051002");
        // Front of the police card, filled through the album and crop.
        addImage(form, R.id.policecard_img1);
        // The camera opened for the back and cancelled leaves that slot empty
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.policecard_img2).findViewById(R.id.iv_select_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo).performClick();
        // Hands the camera request back as cancelled, with no data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with one image slot still empty is refused with this toast.
        assertEquals("请上传警官证正反面照片", ShadowToast.getTextOfLatestToast());
        addImage(form, R.id.policecard_img2);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting now goes to the server, and the form finishes only once that succeeds.
        TestServer.waitUntil(() -> form.isFinishing());
        assertEquals("认证信息已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the page makes it show the new status, 认证中, under review.
        personal.pause().resume();
        assertEquals("认证中", text(personal.get(), R.id.auth_status_tv));
        personal.get().findViewById(R.id.auth_ll).performClick();
        // While the verification is under review, the same row opens VerifyInfoActivity instead of
        // the edit form.
        final VerifyInfoActivity info = open(shadowOf(personal.get()).getNextStartedActivityForResult(), VerifyInfoActivity.class);
        // Details load asynchronously, so the name is polled before the other fields are read.
        TestServer.waitUntil(() -> "赵警官".equals(text(info, R.id.name_et)));
        // Here the area shows only the district, whereas the form showed the full hyphenated path.
        assertEquals("翠屏区", text(info, R.id.area_tv));
        assertEquals("派出所", text(info, R.id.work_unit));
        assertEquals("翠屏派出所", text(info, R.id.work_unit_name));
        assertEquals("民警", text(info, R.id.post_tv));
        assertEquals("051002", text(info, R.id.staff_number_et));
        // Both images were uploaded: the paths now point under the server's file/ address rather
        // than at local files.
        for (int slot : new int[]{R.id.policecard_img1, R.id.policecard_img2}) {
            assertTrue(((SelectImageLayout) info.findViewById(slot)).getImagePath().startsWith(TestServer.get().getBaseUrl() + "file/"));
        }
    }

    @Test
    public void aVerifiedOfficerOpensHisPoliceFormFromTheSettings() throws Exception {
        // This account is already verified, so the form opens holding its stored staff number.
        ActivityController<PersionalActivity> personal = signInAndOpenPersonalPage("13800000001", "123456");
        personal.get().findViewById(R.id.auth_ll).performClick();
        VerifyModifyActivity form = open(shadowOf(personal.get()).getNextStartedActivityForResult(), VerifyModifyActivity.class);
        assertEquals("051001", text(form, R.id.staff_number_et));
        // isShown also needs every ancestor to be visible, so this proves the field is on screen
        // and not just filled in.
        assertTrue(form.findViewById(R.id.staff_number_et).isShown());
    }

    @Test
    public void aChangedPasswordIsTheOneThatSignsIn() throws Exception {
        // A separate account is used so that changing its password leaves the accounts used by
        // other tests on the shared server untouched.
        ActivityController<PersionalActivity> personal = signInAndOpenPersonalPage("13600000004", "123456");
        personal.get().findViewById(R.id.update_pwd_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText oldPassword = dialog.findViewById(R.id.old_pwd_et);
        ((EditText) dialog.findViewById(R.id.new_pwd_et)).setText("abcdef");
        // The wrong old password is tried first: the server refuses it and the dialog stays open.
        oldPassword.setText("000000");
        dialog.findViewById(R.id.tv_enter).performClick();
        TestServer.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        oldPassword.setText("123456");
        dialog.findViewById(R.id.tv_enter).performClick();
        // A correct change closes the dialog.
        TestServer.waitUntil(() -> !dialog.isShowing());
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());

        // Dropping the local session lets the login screen be used again in the same run.
        UserInfoHelper.getInstance().clearSession();
        LoginActivity login = LoginActivityTest.typeIn("13600000004", "123456");
        // The old password is now refused.
        TestServer.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login = LoginActivityTest.typeIn("13600000004", "abcdef");
        // Copied into a final local so the lambda can capture it.
        final LoginActivity again = login;
        TestServer.waitUntil(() -> again.isFinishing());
        assertEquals(PoliceMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureFromTheAlbumBecomesTheUsersPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<PersionalActivity> personal = signInAndOpenPersonalPage("13800000001", "123456");
        personal.get().findViewById(R.id.head_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_select_album).performClick();
        IntentForResult album = shadowOf(personal.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Three arbitrary bytes are enough, because the test only checks that an image address is
        // stored, not the picture itself.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(personal.get()).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The local user's img field is set once the upload has been answered.
        TestServer.waitUntil(() -> UserInfoHelper.getInstance().getUser().getImg() != null);

        // Asks the server for the user behind the token, so the stored img is compared with the
        // one held locally.
        JsonObject reply = TestServer.post("token/findUserByToken.do", "token", UserInfoHelper.getInstance().getPrivateToken());
        assertEquals(UserInfoHelper.getInstance().getUser().getImg(), reply.getAsJsonObject("data").getAsJsonObject("user").get("img").getAsString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        // Turned on its side, the page is built again around its one restored fragment
        PersionalActivity personal = Robolectric.buildActivity(PersionalActivity.class).setup().recreate().get();
        // A count of exactly one shows the activity reused the restored fragment instead of adding
        // a second one.
        assertEquals(1, personal.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PersionalFragment).count());
        personal.findViewById(R.id.about_tv).performClick();
        AboutEJingWuActivity about = open(shadowOf(personal).getNextStartedActivityForResult(), AboutEJingWuActivity.class);
        assertEquals("V 1.0 版", text(about, R.id.versionTv));
        // Lets a second of clock time pass before the next tap, as tap() does.
        SystemClock.sleep(1000);
        about.findViewById(R.id.privacy_policy_tv).performClick();
        ProtocolActivity protocol = open(shadowOf(about).getNextStartedActivityForResult(), ProtocolActivity.class);
        assertTrue(text(protocol, R.id.protocol_tv).startsWith("e警务重视您的个人信息保护"));
    }

    @Test
    public void loggingOutEndsTheSessionAndReturnsToTheLoginScreen() throws Exception {
        final ActivityController<PersionalActivity> personal = signInAndOpenPersonalPage("13800000001", "123456");
        // The token is kept before logout so the server can be asked about it afterwards.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        personal.get().findViewById(R.id.logout_btn).performClick();
        TestServer.waitUntil(() -> personal.get().isFinishing());

        // Logout starts the login screen from the personal page itself.
        Intent next = shadowOf(personal.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserInfoHelper.getInstance().isLoggedIn());
        // The server no longer knows the token.
        assertEquals(2, TestServer.post("token/findUserByToken.do", "token", token).get("code").getAsInt());
    }
}
