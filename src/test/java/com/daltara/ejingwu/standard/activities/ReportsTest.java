/*
 * Drives the report screens under Robolectric against the shared TestServer and checks both what
 * the views show and what the server holds afterwards. Each test signs in through
 * MessagesTest.signIn first. It then reaches CallPoliceInfoActivity or CallPoliceDetailActivity
 * either by tapping a row or directly from a stored alert through detail. Every click whose effect
 * arrives asynchronously is followed by TestServer.waitUntil before anything is asserted. Results
 * are read back from server.stored, the records API, shadowed toasts and activity result codes.
 */
package com.daltara.ejingwu.standard.activities;

import static com.daltara.ejingwu.standard.activities.CertificateTest.text;
import static com.daltara.ejingwu.standard.activities.MessagesTest.click;
import static com.daltara.ejingwu.standard.activities.MessagesTest.closes;
import static com.daltara.ejingwu.standard.activities.MessagesTest.opened;
import static com.daltara.ejingwu.standard.activities.MessagesTest.row;
import static com.daltara.ejingwu.standard.activities.MessagesTest.rowTexts;
import static com.daltara.ejingwu.standard.activities.MessagesTest.signIn;
import static com.daltara.ejingwu.standard.activities.MessagesTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.daltara.ejingwu.server.EjingwuServer;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Own reports and note taking through their screens on the server stand-in: the resident 13900000002
 * composes a random record and evaluates the handled r03; the officer 13800000008 keeps notes (r01
 * handled, r02 a draft).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Set once in startServer before any test runs and read by the detail helper and the
     * assertions; all three tests share the same server data.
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
     * Finds the row containing the text, then asks the status icon's drawable shadow which
     * resource it was built from, so tests compare R.drawable ids rather than pixels.
     */
    private static int badge(RecyclerView rows, String text) {
        return shadowOf(((ImageView) row(rows, text).findViewById(R.id.record_status_iv)).getDrawable()).getCreatedFromResId();
    }

    /** The detail of the user's stored alert, as the records list opens it. */
    private static CallPoliceDetailActivity detail(String alertId) {
        // Converts the stored JSON into the AlarmInfo bean under alarm_info, the same extra a list
        // tap passes, so the screen loads as if opened from the records list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPoliceDetailActivity.class)
                .putExtra("alarm_info", GsonUtils.jsonToBean(server.stored("alerts", "alertId", alertId), AlarmInfo.class));
        // setup() runs create, start, resume and visible, so the screen has inflated its views and
        // begun loading before it is returned.
        return Robolectric.buildActivity(CallPoliceDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aRandomRecordWithAPhotoIsStoredAndListedAmongTheUsersRecords() throws Exception {
        // The records query further down passes UserInfoHelper's private token, so this sign-in
        // decides whose records are read back.
        signIn("13900000002", "654321", CallPoliceActivity.class);
        // As the records page opens it for a random record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallPoliceInfoActivity.class)
                .putExtra("call_police_type", 3).putExtra("alertId", "");
        CallPoliceInfoActivity form = Robolectric.buildActivity(CallPoliceInfoActivity.class, intent).setup().get();
        // The description is still empty, so this first submit must be refused by the form with
        // the toast checked below.
        click(form.findViewById(R.id.call_police_submit));
        assertEquals("请输入描述内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.call_police_description)).setText("公园长椅被损坏");
        // The image slot opens a popup window, and choosing its album entry starts the picker for
        // a result.
        click(form.findViewById(R.id.call_police_image1).findViewById(R.id.iv_select_image));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_album));
        // The picker is never shown: its intent is taken from the shadow queue and answered by
        // hand below.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A real 32x20 JPEG, so the bytes the server serves back later can be compared exactly
        // with these.
        Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        Uri picked = Uri.parse("content://media/external/images/7");
        // Registering the stream lets the form's ContentResolver open the picked Uri as if the
        // gallery held it.
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo.toByteArray()));
        // receiveResult delivers the answer to the form's onActivityResult together with the
        // original request intent, as the system would.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        click(form.findViewById(R.id.record_voice));
        Uri voice = Uri.parse("content://media/external/audio/3");
        // Three bytes are enough here, because only the stored file name and its voicesTime are
        // checked below, not the audio.
        shadowOf(form.getContentResolver()).registerInputStream(voice, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(voice));
        assertEquals("录音 1 段，录像 0 段", text(form, R.id.call_police_media));
        click(form.findViewById(R.id.call_police_submit));
        // Submission runs asynchronously; the form finishing is the sign that it went through, and
        // its result code must then be RESULT_OK.
        TestServer.waitUntil(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The user's records (types 1, 3 and 4, as the records page asks) hold it, with the photo stored.
        JsonObject mine = RequestManager.getInstance().getApiService().queryMyAlerts(UserInfoHelper.getInstance().getPrivateToken(),
                1, 10, "1,3,4", "update_time desc").blockingFirst();
        JsonObject stored = null;
        // Keeps the last entry with the typed description; if none matches, stored stays null and
        // the next line fails with a NullPointerException instead of an assertion message.
        for (JsonElement alert : mine.getAsJsonArray("data")) {
            stored = "公园长椅被损坏".equals(alert.getAsJsonObject().get("description").getAsString()) ? alert.getAsJsonObject() : stored;
        }
        assertEquals(3, stored.get("type").getAsInt());
        assertEquals(0, stored.get("status").getAsInt());
        // Downloads the stored image URL with a fresh OkHttpClient, so the comparison proves the
        // upload kept the JPEG byte for byte.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(stored.get("imgs").getAsString()).build()).execute().body().bytes();
        assertArrayEquals(photo.toByteArray(), served);
        assertTrue(stored.get("voices").getAsString().endsWith(".amr"));
        assertEquals("0", stored.get("voicesTime").getAsString());

        // The new record's detail fills in asynchronously; once its description shows, its single
        // photo must give one child in pic_layout and the operate buttons must stay hidden for
        // this user.
        CallPoliceDetailActivity detail = detail(stored.get("alertId").getAsString());
        TestServer.waitUntil(() -> "公园长椅被损坏".equals(text(detail, R.id.content_layout_name)));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.pic_layout)).getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.operate_container).getVisibility());
    }

    @Test
    public void theNoteTakingListOpensADraftWhoseCompletionRefreshesTheList() throws Exception {
        // The sign-in ends on this officer's list screen, and its RecyclerView holds both seeded
        // notes.
        CallPoliceActivity notes = signIn("13800000008", "123456", CallPoliceActivity.class);
        RecyclerView rows = notes.findViewById(R.id.recyclerview);
        // The handled note's row shows its date and time as separate texts, which rowTexts joins
        // with a bar.
        assertTrue(rowTexts(rows, "李某电动车被盗经过").contains("2024-04-20|15:30:00|"));
        // The two badges tell the handled note from the unsubmitted draft by drawable resource.
        assertEquals(R.drawable.has_handle_green, badge(rows, "李某电动车被盗经过"));
        assertEquals(R.drawable.not_submit_record, badge(rows, "王某邻里纠纷"));

        tapRow(rows, "王某邻里纠纷");
        CallPoliceDetailActivity detail = opened(notes, CallPoliceDetailActivity.class);
        // The list passes alarm_type 2 to the detail; the default 0 here would mean the extra was
        // missing.
        assertEquals(2, detail.getIntent().getIntExtra("alarm_type", 0));
        TestServer.waitUntil(() -> "询问笔录：王某邻里纠纷".equals(text(detail, R.id.content_layout_name)));
        // The title's right view opens the draft for editing in CallPoliceInfoActivity, prefilled
        // with the stored description.
        click(((TitleLayout) detail.findViewById(R.id.callpolice_title_layout)).getRightView());
        CallPoliceInfoActivity form = opened(detail, CallPoliceInfoActivity.class);
        EditText description = form.findViewById(R.id.call_police_description);
        assertEquals("询问笔录：王某邻里纠纷", description.getText().toString());
        // append keeps the prefilled text, so the stored description becomes the old text followed
        // by this clause.
        description.append("，双方已调解");
        click(form.findViewById(R.id.call_police_submit));
        // The form closes back to the detail, then the detail back to the list, in that order.
        closes(form, detail);
        closes(detail, notes);

        // The list reloads asynchronously; the row is found by its new text and must then carry
        // the waiting badge instead of the draft one.
        TestServer.waitUntil(() -> rowTexts(rows, "双方已调解") != null && badge(rows, "双方已调解") == R.drawable.wait_handle_pink);
        JsonObject stored = server.stored("alerts", "alertId", "r02");
        // The submit cleared saveFlag on r02 and replaced its description with the edited text.
        assertEquals(0, stored.get("saveFlag").getAsInt());
        assertEquals("询问笔录：王某邻里纠纷，双方已调解", stored.get("description").getAsString());
    }

    @Test
    public void aHandledReportIsEvaluatedOnceAndThenShowsTheEvaluation() throws Exception {
        signIn("13900000002", "654321", CallPoliceActivity.class);
        // r03 is the resident's handled report; its evaluation panel only becomes visible once the
        // detail has loaded.
        CallPoliceDetailActivity detail = detail("r03");
        View evaluate = detail.findViewById(R.id.alert_evaluate);
        TestServer.waitUntil(() -> evaluate.getVisibility() == View.VISIBLE);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_speed)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_efficiency)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.evaluate_result)).setRating(3);
        // Three ratings are sent; the processingEfficiency check below shows the second bar, set
        // to 4, is stored under that field.
        click(evaluate.findViewById(R.id.evaluate_submit));
        // Success finishes the screen with RESULT_OK after the toast, and the server moves r03 to
        // status 1.
        TestServer.waitUntil(() -> detail.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        JsonObject stored = server.stored("alerts", "alertId", "r03");
        assertEquals(1, stored.get("status").getAsInt());
        assertEquals(4, stored.getAsJsonObject("appraise").get("processingEfficiency").getAsInt());

        // Evaluated: the stars show and can no longer be given.
        CallPoliceDetailActivity again = detail("r03");
        // A fresh detail of the same record must show the saved ratings read-only: the result bar
        // holds 3 and the submit button is not shown.
        View shown = again.findViewById(R.id.alert_evaluate);
        TestServer.waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals(3f, ((RatingBar) shown.findViewById(R.id.evaluate_result)).getRating(), 0);
        assertFalse(shown.findViewById(R.id.evaluate_submit).isShown());
    }
}
