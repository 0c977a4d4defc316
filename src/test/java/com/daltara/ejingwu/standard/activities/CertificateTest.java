/*
 * Drives the online service list and the police certificate screens under Robolectric against the
 * shared test server, signed in as a verified resident. Tests reach a seeded certificate through
 * the formatted create time on its row (openMine, showsStatus), work the form or a follow-up
 * screen, and then compare the server's stored certificate record and downloaded files with what
 * was entered. pickPhoto plays both the album and the cropper by answering each started-for-result
 * intent, writing a small JPEG to the crop's output path so the form has a real file to upload.
 * text is also used by AlarmsTest.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.MessagesTest.click;
import static com.daltara.ejingwu.standard.activities.MessagesTest.closes;
import static com.daltara.ejingwu.standard.activities.MessagesTest.find;
import static com.daltara.ejingwu.standard.activities.MessagesTest.opened;
import static com.daltara.ejingwu.standard.activities.MessagesTest.rowTexts;
import static com.daltara.ejingwu.standard.activities.MessagesTest.signIn;
import static com.daltara.ejingwu.standard.activities.MessagesTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.widget.SelectImageLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Online work and the police certificate, through their screens on the server stand-in, as the
 * verified resident 13900000020, whose seeded certificates sc1-sc4 stand at each status.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    /**
     * Shared server from TestServer.get(), used to read stored certificates.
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

    /**
     * Package-private so AlarmsTest can reuse it; the view must be a TextView or the cast fails.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** My applications, with the seeded certificate created at the time opened. */
    private static PoliceCertificateDetailActivity openMine(MyPostApplyActivity mine, long createTime) throws Exception {
        // Rows are matched by DateUtil.formatDate of the create time, so the list must show the
        // time in that form.
        tapRow((RecyclerView) mine.findViewById(R.id.recyclerview), DateUtil.formatDate(createTime));
        return opened(mine, PoliceCertificateDetailActivity.class);
    }

    /** Waits for the list to show the status on the seeded certificate's row. */
    private static void showsStatus(MyPostApplyActivity mine, long createTime, String status) throws Exception {
        RecyclerView rows = mine.findViewById(R.id.recyclerview);
        // Polls because the list reloads after a detail screen returns.
        TestServer.waitUntil(() -> rowTexts(rows, DateUtil.formatDate(createTime)).contains(status));
    }

    /** Picks a photo from the album for the slot and crops it, as the gallery and cropper would; its file. */
    private static File pickPhoto(PoliceCertificateDetailActivity form, int slot) throws Exception {
        // Grants storage permission before the slot is tapped, so the picker opens without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectImageLayout layout = form.findViewById(slot);
        click(layout.findViewById(R.id.iv_select_image));
        // Chooses the album option in the popup the slot shows.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_album));
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with a content URI, after which the form starts the cropper.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // Writes a 32 by 20 JPEG at quality 90 to the crop's output path, standing in for the
        // cropped image.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        // Returns the file the slot now reports as its image, which the form uploads.
        return new File(layout.getImagePath());
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole body; the status code is not checked.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void aVerifiedResidentAppliesWithThreeImagesAndSeesItInMyApplications() throws Exception {
        OnlineServiceListActivity list = signIn("13900000020", "123456", OnlineServiceListActivity.class);
        RecyclerView works = list.findViewById(R.id.recyclerview);
        tapRow(works, "户籍证明");
        // This service is not available yet and only shows a toast.
        assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
        tapRow(works, "无犯罪证明");
        PoliceCertificateDetailActivity form = Robolectric.buildActivity(PoliceCertificateDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // 本人办理 is prefilled from the verified user; on behalf of someone else it starts empty.
        assertEquals("511502199001011230", text(form, R.id.id_card_num));
        click(form.findViewById(R.id.handle_mode));
        // Switching to handling on someone's behalf clears the prefilled identity number.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.commissioning));
        assertEquals("", text(form, R.id.id_card_num));
        type(form, R.id.handle_name, "孙小明");
        type(form, R.id.id_card_num, "511502198512034527");
        type(form, R.id.phone_num, "13700000007");
        type(form, R.id.residential_address, "宜宾市翠屏区南岸西路8号");
        type(form, R.id.permanent_address, "四川省宜宾市翠屏区");
        type(form, R.id.apply_reason, "出国留学");
        type(form, R.id.required_unit, "四川大学");
        click(form.findViewById(R.id.handle_unit));
        ChooseHandleUnitActivity units = opened(form, ChooseHandleUnitActivity.class);
        // Choosing the station closes the unit chooser back into the form; it is stored later as
        // dept p01.
        tapRow((RecyclerView) units.findViewById(R.id.recyclerview), "翠屏派出所");
        closes(units, form);
        File letter = pickPhoto(form, R.id.official_letter), back = pickPhoto(form, R.id.id_card_back);
        // The camera opened for the front and cancelled leaves that slot empty
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Opens the camera for the front slot and cancels it, so that slot stays empty.
        click(form.findViewById(R.id.id_card).findViewById(R.id.iv_select_image));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(form.findViewById(R.id.btn_submit));
        // This number differs from the accepted one only in its last digit, and the form rejects
        // it.
        assertEquals("请输入有效身份证号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.id_card_num, "511502198512034528");
        click(form.findViewById(R.id.btn_submit));
        // With a valid number, the still empty front slot is reported next.
        assertEquals("请上传办理人身份证照片", ShadowToast.getTextOfLatestToast());
        // Order matches keys below: letter as attachment, front as idcardImg1, back as idcardImg2.
        File[] photos = {letter, pickPhoto(form, R.id.id_card), back};
        click(form.findViewById(R.id.btn_submit));
        // Submission uploads and closes the form, so the wait is for finishing.
        TestServer.waitUntil(() -> form.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject stored = server.stored("certificates", "idcardNo", "511502198512034528");
        assertEquals("孙小明", stored.get("name").getAsString());
        assertEquals("p01", stored.get("deptId").getAsString());
        // The stored type is 1.
        assertEquals(1, stored.get("type").getAsInt());
        String[] keys = {"attachment", "idcardImg1", "idcardImg2"};
        for (int i = 0; i < 3; i++) {
            // Downloads each stored image URL and expects the exact bytes of the file picked for
            // that slot.
            assertArrayEquals(Files.readAllBytes(photos[i].toPath()), download(stored.get(keys[i]).getAsString()));
        }
        // Taps the view labelled 我的申请 in the list screen and runs the screen it started.
        click(find(list.getWindow().getDecorView(), "我的申请"));
        MyPostApplyActivity mine = Robolectric.buildActivity(MyPostApplyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The new application's row, found by its stored create time, shows as awaiting review.
        assertTrue(rowTexts((RecyclerView) mine.findViewById(R.id.recyclerview),
                DateUtil.formatDate(stored.get("createTime").getAsLong())).contains("待审核"));
    }

    @Test
    public void pickingUpInPersonShowsTheQrCodeFromTheReply() throws Exception {
        MyPostApplyActivity mine = signIn("13900000020", "123456", MyPostApplyActivity.class);
        PoliceCertificateDetailActivity detail = openMine(mine, 1718100000000L);
        // This seeded certificate is approved, so its tips start with the pick-up instructions.
        assertTrue(text(detail, R.id.handle_status_tips).startsWith("审核完成请于"));
        click(detail.findViewById(R.id.btn_self_get));
        // Choosing self pick-up closes the detail and starts the pick-up screen.
        closes(detail, mine);
        SelfGetActivity self = Robolectric.buildActivity(SelfGetActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("领取地点：翠屏派出所", text(self, R.id.tv_get_address));
        // Reads the QR bitmap's pixels and decodes them with ZXing to get the shown text.
        Bitmap qr = ((BitmapDrawable) ((ImageView) self.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text equals the stored QR code, and the record moves to authStatus 3.
        assertEquals(server.stored("certificates", "id", "sc1").get("qrcode").getAsString(), shown);
        assertEquals(3, server.stored("certificates", "id", "sc1").get("authStatus").getAsInt());
        showsStatus(mine, 1718100000000L, "待自取");
    }

    /** Chooses the area in the list dialog the mailing address page shows next. */
    private static void chooseArea(String name) throws Exception {
        // Waits for a showing AlertDialog, since each level of area opens its own dialog.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView areas = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            // Taps the entry whose label equals the name; with no match nothing is tapped.
            if (name.equals(areas.getAdapter().getItem(i))) {
                shadowOf(areas).performItemClick(i);
            }
        }
    }

    @Test
    public void pickingUpByPostTakesTheMailingAddress() throws Exception {
        MyPostApplyActivity mine = signIn("13900000020", "123456", MyPostApplyActivity.class);
        PoliceCertificateDetailActivity detail = openMine(mine, 1718000000000L);
        click(detail.findViewById(R.id.btn_post_express));
        // Waits until the detail has started the mailing screen for a result.
        TestServer.waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        PostExpressActivity post = opened(detail, PostExpressActivity.class);
        type(post, R.id.et_receiver, "赵市民");
        type(post, R.id.et_phone, "13900000020");
        type(post, R.id.et_mail_address, "金沙湾小区3栋2单元");
        click(post.findViewById(R.id.btn_submit));
        // Submitting without an area is refused with a toast.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        click(post.findViewById(R.id.tv_mail_area));
        // Province, city and district are chosen one dialog after another, and the field joins
        // them.
        chooseArea("四川省");
        chooseArea("宜宾市");
        chooseArea("翠屏区");
        assertEquals("四川省宜宾市翠屏区", text(post, R.id.tv_mail_area));
        // Waits for the last area dialog to close before submitting.
        TestServer.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(post.findViewById(R.id.btn_submit));
        closes(post, detail);
        JsonObject stored = server.stored("certificates", "id", "sc2");
        // Mailing moves the record to authStatus 9 and stores the area joined with the street
        // address.
        assertEquals(9, stored.get("authStatus").getAsInt());
        assertEquals("四川省宜宾市翠屏区金沙湾小区3栋2单元", stored.getAsJsonObject("mailInfo").get("address").getAsString());
        // The confirm buttons hide and the process section gains the sent step.
        assertEquals(View.GONE, detail.findViewById(R.id.confirm_layout).getVisibility());
        TestServer.waitUntil(() -> MessagesTest.texts(detail.findViewById(R.id.approval_process_layout)).contains("已寄送"));
    }

    @Test
    public void aFinishedCertificateIsEvaluated() throws Exception {
        MyPostApplyActivity mine = signIn("13900000020", "123456", MyPostApplyActivity.class);
        PoliceCertificateDetailActivity detail = openMine(mine, 1717000000000L);
        View evaluate = detail.findViewById(R.id.evaluateView);
        // The evaluation panel shows only for a finished certificate.
        assertEquals(View.VISIBLE, evaluate.getVisibility());
        ((RatingBar) evaluate.findViewById(R.id.evaluate_speed)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_efficiency)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_result)).setRating(3);
        click(evaluate.findViewById(R.id.evaluate_submit));
        closes(detail, mine);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.stored("certificates", "id", "sc3");
        // The efficiency bar's 4 is stored as processingEfficiency.
        assertEquals(4, stored.getAsJsonObject("appraise").get("processingEfficiency").getAsInt());
        showsStatus(mine, 1717000000000L, "已评价");
    }

    @Test
    public void aMailedCertificateShowsItsTracking() throws Exception {
        MyPostApplyActivity mine = signIn("13900000020", "123456", MyPostApplyActivity.class);
        PoliceCertificateDetailActivity detail = openMine(mine, 1716000000000L);
        // A mailed certificate shows no evaluation panel.
        assertEquals(View.GONE, detail.findViewById(R.id.evaluateView).getVisibility());
        // Taps the tracking link inside the process section to start the logistics screen.
        click(find(detail.findViewById(R.id.approval_process_layout), "查看物流"));
        LogisticsInformationActivity tracking = Robolectric.buildActivity(LogisticsInformationActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Looks for the signed-for row by its text in the tracking list.
        rowTexts((RecyclerView) tracking.findViewById(R.id.recyclerview), "已签收，签收人：本人");
    }
}
