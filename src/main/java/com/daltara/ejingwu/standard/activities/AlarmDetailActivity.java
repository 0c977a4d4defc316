/*
 * Shows one alert in detail: the alert passed in the "alarm_info" intent extra is used only for
 * its id, a fresh copy is fetched from the server, and the screen is filled from that copy, or
 * from the intent copy if the request fails. onCreate and onNewIntent both call refresh, which
 * sets the title and sends the request; the ResponseCallback methods then set alarmInfo and call
 * populateViews, which binds text and media, operate buttons, process logs and click listeners in
 * that order. Clicks call the reporter, open the location map, or open the dispatch, cancel,
 * delegate and handover screens with request code 50, whose result code 100 closes this screen
 * too. A video invite request returns a meeting number that joinMeeting uses once the camera
 * permission is granted; the shared alarmInfo field is read by almost every handler.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.callback.MeetingCallback;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;
import com.valvirex.sdk.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.AlertVoiceView;
import com.daltara.ejingwu.standard.widget.AuditView;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.RoundedImageView;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ResponseCallback for both of its own requests (alert details and video
 * invite), which onSuccess and onFailure tell apart by RequestType.
 */
public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * 警情详情
     */
    private TitleLayout titleLayout;

    /**
     * 接警信息
     */
    private AlarmInfo alarmInfo;
    /**
     * These view fields stay null until populateViews runs: bindAlarmInfo looks up the detail and
     * media views, initOperateViews the operate buttons.
     */
    private TextView phoneTv;
    private TextView dateTv;
    private TextView reporterNameTv;
    private View locationLayout;
    private TextView locationTv;
    private LinearLayout picLayout;
    private LinearLayout voiceLayout;
    private LinearLayout videoLayout;
    private View picsContainer;
    private View voicesContainer;
    private View videosContainer;
    private LinearLayout operateAlarmLayout;
    private TextView operateAlarmTv;
    private LinearLayout videoLinkLayout;
    private LinearLayout dispatchAlarmLayout;
    private TextView delegateAlarmTv;
    private TextView cancelAlarmTv;
    private TextView handoverAlarmTv;
    private View operateLayout;
    /**
     * 图片地址列表
     */
    private String[] imagePaths;
    /**
     * 语音地址列表
     */
    private String[] voicePaths;
    /**
     * Split from the comma-separated videos string of the alert; null when that string is empty.
     */
    private String[] videoPaths;

    /**
     * 处理记录
     */
    private LinearLayout processLayout;
    /**
     * Hidden and shown together with operateContainer in updateOperateVisibility.
     */
    private View driverView;

    /**
     * gson
     */
    private Gson gson = new Gson();
    /**
     * Set from the video invite response and read again in permissionCallback when the camera
     * permission is granted under request code 200.
     */
    private String meetingNumber;
    /**
     * Obtained once in onCreate and reused by every joinMeeting call.
     */
    private NemoSdk meetingClient;
    private LinearLayout operateContainer;
    /**
     * Absolute URLs of all images of the alert, handed to the image viewer together with the
     * tapped thumbnail's position.
     */
    private ArrayList<String> imageUrls;
    /**
     * The copy from the launching intent; its id drives the request, and a failed request falls
     * back to showing it.
     */
    private AlarmInfo intentAlarmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);

        meetingClient = NemoSdk.getInstance();
        // Only starts the work; views are bound later, when the alert request answers.
        refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so initAlarm's getIntent reads the new "alarm_info" extra and not
        // the one this activity was first started with.
        setIntent(intent);
        refresh();
    }

    /**
     * Called on create and on every new intent; the screen is rebuilt afterwards from the request
     * callback, not here.
     */
    public void refresh() {
        initTitle();
        initAlarm();
    }

    /**
     * Runs last in populateViews because the views it uses are only looked up by bindAlarmInfo and
     * initOperateViews; calling it earlier would act on null fields.
     */
    private void bindClickListeners() {
        operateAlarmLayout.setOnClickListener(this);
        videoLinkLayout.setOnClickListener(this);
        dispatchAlarmLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        delegateAlarmTv.setOnClickListener(this);
        cancelAlarmTv.setOnClickListener(this);

        handoverAlarmTv.setOnClickListener(this);
    }

    /**
     * An empty value leaves the text the view already holds; only an empty description hides its
     * row.
     */
    private void bindAlarmInfo() {

        TextView contentLayoutNameTv = (TextView) findViewById(R.id.content_layout_name);
        if (!TextUtils.isEmpty(alarmInfo.getDescription())) {
            contentLayoutNameTv.setText(alarmInfo.getDescription());
        } else {
            // Hides the content row together with its divider line when there is no description.
            findViewById(R.id.activity_alert_content_layout).setVisibility(View.GONE);
            findViewById(R.id.alert_content_line).setVisibility(View.GONE);
        }

        phoneTv = (TextView) findViewById(R.id.phone_number_tv);
        if (!TextUtils.isEmpty(alarmInfo.getCellphone())) {
            phoneTv.setText(alarmInfo.getCellphone());
        }

        dateTv = (TextView) findViewById(R.id.time_layout_date);
        if (!TextUtils.isEmpty(alarmInfo.getAlertTime())) {
            dateTv.setText(alarmInfo.getAlertTime());
        }

        TextView reporterTitleTv = (TextView) findViewById(R.id.reporter_layout_title);
        TextView timetitleTv = (TextView) findViewById(R.id.time_layout_title);
        TextView locationTitleTv = (TextView) findViewById(R.id.location_layout_title);
        TextView contentTitleTv = (TextView) findViewById(R.id.content_layout_title);
        // Types 1 and 4 get the reporter wording for the four row titles; every other type gets
        // the uploader wording.
        if (alarmInfo.getType() == 1 || alarmInfo.getType() == 4) {
            reporterTitleTv.setText(getString(R.string.reporter));
            timetitleTv.setText(getString(R.string.reporter_time));
            locationTitleTv.setText(getString(R.string.reporter_location));
            contentTitleTv.setText(getString(R.string.report_content));
        } else {
            reporterTitleTv.setText(getString(R.string.uploader));
            timetitleTv.setText(getString(R.string.uploader_time));
            locationTitleTv.setText(getString(R.string.uploader_location));
            contentTitleTv.setText(getString(R.string.report_message));
        }

        reporterNameTv = (TextView) findViewById(R.id.reporter_layout_name);
        if (!TextUtils.isEmpty(alarmInfo.getAlertUserRealname())) {
            reporterNameTv.setText(alarmInfo.getAlertUserRealname());
        }

        // Its click opens the location map screen with this alert.
        locationLayout = findViewById(R.id.activity_alert_location_layout);
        locationTv = (TextView) findViewById(R.id.location_layout_location);
        if (!TextUtils.isEmpty(alarmInfo.getAddress())) {
            locationTv.setText(alarmInfo.getAddress());
        }

        picLayout = (LinearLayout) findViewById(R.id.pic_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        picsContainer = findViewById(R.id.pics_container);
        voicesContainer = findViewById(R.id.voices_container);
        videosContainer = findViewById(R.id.videos_container);


        showMedia();
    }

    /**
     * Builds the three media rows from the comma-separated imgs, voices and videos strings of
     * alarmInfo; a row whose string is empty is hidden together with its divider line.
     */
    private void showMedia() {
        String imgs = alarmInfo.getImgs();
        String voices = alarmInfo.getVoices();
        String videos = alarmInfo.getVideos();
        // On a reopen (onNewIntent) the previous alert's media must not stay behind, nor a section
        // hidden for it.
        imagePaths = voicePaths = videoPaths = null;
        picLayout.removeAllViews();
        voiceLayout.removeAllViews();
        videoLayout.removeAllViews();
        for (int id : new int[]{R.id.pics_container, R.id.pic_line, R.id.voices_container, R.id.voice_line, R.id.videos_container, R.id.video_line}) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
        // An exception anywhere below stops building the remaining rows and is only printed.
        try {

            if (!TextUtils.isEmpty(imgs)) {
                // For example "a.jpg,b.jpg" yields two paths and so two thumbnails.
                imagePaths = imgs.split(",");
            }
            if (!TextUtils.isEmpty(voices)) {
                voicePaths = voices.split(",");
            }
            if (!TextUtils.isEmpty(videos)) {
                videoPaths = videos.split(",");
            }

            if (imagePaths != null && imagePaths.length > 0) {
                for (int i = 0; i < imagePaths.length; i++) {
                    RoundedImageView roundedImageView = new RoundedImageView(this);
                    // Each thumbnail is 70 by 50 dp with a 10 dp left margin, converted to pixels
                    // for this screen.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            CommonUtils.dp2px(this, 70), CommonUtils.dp2px(this, 50));
                    params.leftMargin = CommonUtils.dp2px(this, 10);
                    roundedImageView.setLayoutParams(params);
                    roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtils.loadImage(this, CommonUtils.getAbsoluteUrl(imagePaths[i]), roundedImageView);
                    roundedImageView.setCornerRadius(10.0f);

                    // The list is rebuilt on every pass with all URLs, and listeners read the
                    // field at click time, so every thumbnail opens the same full list.
                    imageUrls = new ArrayList<>();
                    for (int j = 0; j < imagePaths.length; j++) {
                        imageUrls.add(CommonUtils.getAbsoluteUrl(imagePaths[j]));
                    }
                    // Copied to a final local for the listener; tapping the third thumbnail sends
                    // photo_position 2.
                    final int position = i;
                    roundedImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AlarmDetailActivity.this, AuditImagesActivity.class);
                            intent.putStringArrayListExtra("arraylist_urls", imageUrls);
                            intent.putExtra("photo_position", position);
                            startActivity(intent);
                        }
                    });
                    picLayout.addView(roundedImageView);

                }
            } else {
                picsContainer.setVisibility(View.GONE);
                View picLine = findViewById(R.id.pic_line);
                picLine.setVisibility(View.GONE);
            }

            if (voicePaths != null && voicePaths.length > 0) {
                // Durations are read by the same index as voicePaths, one integer per voice. A
                // missing or non-numeric entry shows as 0, and the other voices and the videos
                // are still built.
                String[] voicesTime = TextUtils.isEmpty(alarmInfo.getVoicesTime()) ? new String[0] : alarmInfo.getVoicesTime().split(",");
                for (int i = 0; i < voicePaths.length; i++) {
                    AlertVoiceView voiceView = new AlertVoiceView(this);
                    // With voicesTime "5,x" and three voices, the durations become 5, 0 and 0.
                    voiceView.setUrl(CommonUtils.getAbsoluteUrl(voicePaths[i]),
                            i < voicesTime.length && voicesTime[i].matches("\\d+") ? Integer.parseInt(voicesTime[i]) : 0);

                    // Starting any voice calls stopPlayPic on every child of voiceLayout; the cast
                    // holds because showMedia clears the layout and adds only AlertVoiceView
                    // children to it.
                    voiceView.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
                        @Override
                        public void onVoiceStart() {
                            for (int i = 0; i < voiceLayout.getChildCount(); i++) {
                                AlertVoiceView childAt = (AlertVoiceView) voiceLayout.getChildAt(i);
                                childAt.stopPlayPic();
                            }
                        }
                    });

                    voiceLayout.addView(voiceView);
                }
            } else {
                voicesContainer.setVisibility(View.GONE);
                View voiceLine = findViewById(R.id.voice_line);
                voiceLine.setVisibility(View.GONE);
            }

            if (videoPaths != null && videoPaths.length > 0) {
                for (int i = 0; i < videoPaths.length; i++) {
                    // Video entries show a fixed placeholder drawable, not a frame of the video,
                    // at 70 by 60 dp.
                    ImageView videoImage = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            CommonUtils.dp2px(this, 70), CommonUtils.dp2px(this, 60));
                    params.leftMargin = CommonUtils.dp2px(this, 10);
                    videoImage.setLayoutParams(params);
                    // Final copy of the path for the click listener.
                    final String videoPath = videoPaths[i];
                    videoImage.setImageResource(R.drawable.default_callpolice_video);

                    videoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The relative path is made absolute and handed to whichever app
                            // handles ACTION_VIEW for type video/mp4.
                            Uri uri = Uri.parse(CommonUtils.getAbsoluteUrl(videoPath));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Log.v("URI:::::::::", "" + uri.toString());
                            intent.setDataAndType(uri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                    videoLayout.addView(videoImage);
                }
            } else {
                videosContainer.setVisibility(View.GONE);
                View videoLine = findViewById(R.id.video_line);
                videoLine.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after alarmInfo is set, since it ends by choosing button visibility from the
     * alert's status.
     */
    private void initOperateViews() {
        operateAlarmLayout = (LinearLayout) findViewById(R.id.operate_alarm_ll);
        operateAlarmTv = (TextView) findViewById(R.id.operate_alarm_tv);
        videoLinkLayout = (LinearLayout) findViewById(R.id.video_link_ll);
        dispatchAlarmLayout = (LinearLayout) findViewById(R.id.dispatch_alarm_ll);
        operateContainer = (LinearLayout) findViewById(R.id.operate_container);
        driverView = findViewById(R.id.driver);
        operateLayout = findViewById(R.id.operate_ll);
        delegateAlarmTv = (TextView) findViewById(R.id.delegate_alarm_tv);
        cancelAlarmTv = (TextView) findViewById(R.id.cancel_alarm_tv);

        handoverAlarmTv = (TextView) findViewById(R.id.handover_alarm_tv);

        updateOperateVisibility(alarmInfo.getStatus());
    }

    /**
     * Status 1 or 6 hides the operate bar; status 2 shows it only to the officer currently holding
     * the alert; any other status shows it. Example: status 2, curPolice id "p1" and logged-in
     * user id "p1" shows it; user "p2" hides it.
     */
    private void updateOperateVisibility(int status) {
        if (status == 1 || status == 6) {
            operateContainer.setVisibility(View.GONE);
            driverView.setVisibility(View.GONE);
        } else if (status == 2) {
            //当前警员为自己时才显示操作按钮
            String id = UserInfoHelper.getInstance().getUser().getId();
            AlarmInfo.CurPoliceBean curPolice = alarmInfo.getCurPolice();
            // A status-2 alert with no current police also hides the bar.
            if (curPolice != null && id.equals(curPolice.getIdX())) {
                operateContainer.setVisibility(View.VISIBLE);
                driverView.setVisibility(View.VISIBLE);
            } else {
                operateContainer.setVisibility(View.GONE);
                driverView.setVisibility(View.GONE);
            }
        } else {
            //其他状态都能做操作
            operateContainer.setVisibility(View.VISIBLE);
            driverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化警情详情
     */
    private void initAlarm() {
        // A missing extra closes the screen before any request is sent; initTitle has already run
        // by then.
        intentAlarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
        if (intentAlarmInfo == null) {
            finish();
            return;
        }

        // Only the alert id of the intent copy is used; every field shown comes from the server
        // answer unless the request fails.
        requestAlarmInfo(intentAlarmInfo.getAlertId());
    }

    /**
     * Sets the centred title and a left back arrow that closes this screen.
     */
    private void initTitle() {
        titleLayout = (TitleLayout) findViewById(R.id.callpolice_title_layout);
        titleLayout.setTitle(getString(R.string.call_police_detail), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 显示警情记录
     */
    private void showProcessLogs() {
        // Cleared first so a rebuild on a new intent does not append the logs a second time.
        processLayout = (LinearLayout) findViewById(R.id.process_layout);
        if (processLayout != null) {
            processLayout.removeAllViews();
            List<AlarmInfo.LogsBean> logs = alarmInfo.getLogs();
            if (logs != null && logs.size() > 0) {
                // Walks the list from its end, so logs [a, b, c] are added as c, b, a, with the
                // last entry on top.
                for (int i = logs.size() - 1; i >= 0; i--) {
                    AuditView view = new AuditView(this, logs.get(i), alarmInfo);
                    processLayout.addView(view);
                }
            }
        }
    }


    /**
     * 停止所有语音播放
     */
    public void stopVoices() {
        // Uses the number of voice paths as the child count, which matches because showMedia adds
        // one voice view per path; a missing child is skipped.
        if (voicePaths != null && voicePaths.length > 0) {
            for (int i = 0; i < voicePaths.length; i++) {
                AlertVoiceView voiceView = (AlertVoiceView) voiceLayout.getChildAt(i);
                if (voiceView != null) {
                    voiceView.stopPlaying();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_number_tv:
                // Every branch except the operate toggle ignores a click that follows the previous
                // one too quickly.
                if (CommonUtils.isFastDoubleClick())
                    return;
                if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarmInfo.getCellphone()));
                    // ACTION_CALL needs CALL_PHONE granted, so the check is repeated here just
                    // before dialing.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                } else {
                    // Request code 100 routes the grant to the calling branch of
                    // permissionCallback.
                    AndPermission.with(this).requestCode(100).permission(new String[]{Manifest.permission.CALL_PHONE}).callback(permissionCallback).start();
                }
                break;
            case R.id.activity_alert_location_layout:
                if (CommonUtils.isFastDoubleClick())
                    return;
                Intent intent = new Intent(this, AlarmLocationActivity.class);
                // The map screen receives type 3 along with the alert.
                intent.putExtra("type", 3);
                intent.putExtra("alarm_info", alarmInfo);
                startActivity(intent);
                break;
            case R.id.video_link_ll:

                if (CommonUtils.isFastDoubleClick())
                    return;
                // Invites the user who raised the alert; the answer arrives in onSuccess under
                // DATA_REQUEST_TYPE_SEND_VIDEO_INVITE.
                sendVideoInvite(alarmInfo.getAlertUserId());
                break;
            case R.id.dispatch_alarm_ll:
                if (CommonUtils.isFastDoubleClick())
                    return;
                Intent dispatchIntent = new Intent(this, AlarmDispatchActivity.class);
                dispatchIntent.putExtra("alarm_info", alarmInfo);
                // Request code 50 is the one onActivityResult checks for.
                startActivityForResult(dispatchIntent, 50);
                break;
            case R.id.operate_alarm_ll:
                // For status 2 the delegate and handover entries are hidden before the menu opens.
                if (alarmInfo.getStatus() == 2) {
                    delegateAlarmTv.setVisibility(View.GONE);
                    handoverAlarmTv.setVisibility(View.GONE);
                }
                // Toggles the menu; the next line reads isShown after the change, so the icon
                // matches the new state.
                operateLayout.setVisibility(!operateLayout.isShown() ? View.VISIBLE : View.GONE);
                int drawableRes = operateLayout.isShown() ? R.drawable.operate_alarm_select : R.drawable.operate_alarm_normal;
                Drawable drawable = getResources().getDrawable(drawableRes);
                // setCompoundDrawables draws nothing for a drawable without bounds, so its natural
                // size is set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                operateAlarmTv.setCompoundDrawables(drawable, null, null, null);
                operateAlarmTv.setCompoundDrawablePadding(CommonUtils.dp2px(this, 5));
                break;

            case R.id.cancel_alarm_tv:
                if (CommonUtils.isFastDoubleClick())
                    return;
                Intent cancelIntent = new Intent(this, AlarmCancelActivity.class);
                cancelIntent.putExtra("alarm_info", alarmInfo);
                startActivityForResult(cancelIntent, 50);
                break;
            case R.id.delegate_alarm_tv:
                if (CommonUtils.isFastDoubleClick())
                    return;
                Intent delegateIntent = new Intent(this, AlarmDelegateActivity.class);
                delegateIntent.putExtra("alarm_info", alarmInfo);
                startActivityForResult(delegateIntent, 50);
                break;
            case R.id.handover_alarm_tv:
                if (CommonUtils.isFastDoubleClick())
                    return;
                Intent handoverIntent = new Intent(this, AlarmHandoverChooseUnitActivity.class);
                handoverIntent.putExtra("alarm_info", alarmInfo);
                startActivityForResult(handoverIntent, 50);
                break;
        }
    }

    /**
     * 发送视频通话
     */
    public void sendVideoInvite(String alertUserId) {
        // Uses the private token of the logged-in user; this activity receives the answer as the
        // callback.
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().inviteP2pChat(token, alertUserId),
                RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE,
                this);
    }

    /**
     * 加入频率
     */
    public void joinMeeting(String meetingNumber) {
        // The loading dialog is dismissed in the callback whatever the result.
        showLoadingDialogResId(R.string.joining);
        User user = new User();
        user.setDisplayName("myName");
        meetingClient.makeCallMeeting(new Meeting(meetingNumber, ""), user, new MeetingCallback() {
            @Override
            public void onResult(Meeting meeting, Result result) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen is started with request code 50, so each of them can close this
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        //子页面返回 100 时关闭当前界面
        if (resultCode == 100 && requestCode == 50) {
            // Passes RESULT_OK on to the screen that opened this one.
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Handles both permission requests of this screen: 100 for calling the reporter, 200 for the
     * camera before joining a meeting.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        private OriDialog dialog;

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissons) {
            if (requestCode == 100) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + alarmInfo.getCellphone()));
                // Permission is checked once more before dialing, as in onClick.
                if (ActivityCompat.checkSelfPermission(AlarmDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            } else if (requestCode == 200) {
                // Joins with the number kept from the earlier invite response.
                joinMeeting(meetingNumber);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial shows the dialog; a plain denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(AlarmDetailActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(AlarmDetailActivity.this, null, getString(R.string.need_tel_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                } else if (requestCode == 200) {
                    dialog = new OriDialog(AlarmDetailActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI opens this app's own page in the system settings.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * The loading dialog it shows is dismissed in both onSuccess and onFailure for this request
     * type.
     */
    private void requestAlarmInfo(String alertId) {
        showDefaultLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().queryAlertsByIds(token, alertId),
                RequestType.DATA_REQUEST_TYPE_ALARMINFO,
                this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops every voice still playing when the screen is destroyed.
        stopVoices();
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        if (type == RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // optString yields an empty string when the key is absent.
                meetingNumber = jsonObject.optString("meetingnumber");
                if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                    joinMeeting(meetingNumber);
                } else {
                    AndPermission.with(this).requestCode(200).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionCallback).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            dismissLoadingDialog();
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // Only the first element of the data array is used; an empty or missing array
                // leaves the screen unfilled.
                JSONArray dataArray = jsonObject.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    JSONObject dataObject = dataArray.optJSONObject(0);
                    // Gson maps the element onto AlarmInfo, replacing any alert shown before.
                    alarmInfo = gson.fromJson(dataObject.toString(), AlarmInfo.class);
                    populateViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(RequestType type, String error_msg, int error_no) {
        if (type == RequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE) {
            // This one server message is shown as it stands; any other failure shows a generic
            // toast.
            if ("对方不在线".equals(error_msg)) {
                ToastUtils.ToastShort(this, error_msg);
            } else {
                ToastUtils.ToastShort(this, "获取信息失败");
            }
        } else if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            dismissLoadingDialog();
            // Falls back to the intent copy so the screen still fills, then shows the error.
            alarmInfo = intentAlarmInfo;
            populateViews();
            showToast(error_msg);
        }
    }

    /**
     * Order matters: bindAlarmInfo and initOperateViews look up the views that bindClickListeners
     * attaches listeners to.
     */
    private void populateViews() {
        bindAlarmInfo();
        initOperateViews();
        showProcessLogs();
        bindClickListeners();
    }
}
