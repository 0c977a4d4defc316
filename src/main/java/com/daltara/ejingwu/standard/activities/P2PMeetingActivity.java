/*
 * Shows an incoming video call described by a MeetingNotice from the intent, and rings until the
 * user refuses or answers. onCreate has to load the notice before bindViews, joinMeeting or
 * refuseInvite use it. Refusing stops the ring, sends the refusal to the server and closes the
 * screen. Answering stops the ring and joins the room through NemoSdk once the camera permission
 * is held, either at once or through permissionCallback after the AndPermission request with code
 * 200, and then closes the screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.CallListener;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.User;
import com.valvirex.shared.call.CallState;
import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.MeetingNotice;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;
import com.daltara.ejingwu.standard.utils.MediaPlayAssetsFileTools;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.util.List;

/**
 * Description:视频来电页面
 */
public class P2PMeetingActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {
    private MeetingNotice meetingNotice;
    private NemoSdk callManager = NemoSdk.getInstance();
    /**
     * Receives the result of the camera request started in onClick; only request code 200 joins
     * the meeting and closes the screen.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> permissions) {
            switch (requestCode) {
                case 200:
                    joinMeeting();
                    finish();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> permissions) {
            // After a permanent denial, a dialog offers to open this app's system details page
            // through the application details settings action with the package URI. After an
            // ordinary denial nothing happens, and the screen stays open with the ring already
            // stopped.
            if (AndPermission.hasAlwaysDeniedPermission(P2PMeetingActivity.this, permissions)) {
                // 用自定义的提示语引导用户去设置
                OriDialog dialog = new OriDialog(P2PMeetingActivity.this, null,
                        getString(R.string.need_camera_permission),
                        getString(R.string.goto_setting),
                        getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2pmeeting);
        loadIntentData();
        bindViews();
        playRingtone();
    }

    public void loadIntentData() {
        // The notice comes from the intent_key_mettingnote extra, and bindViews, joinMeeting and
        // refuseInvite all dereference it.
        meetingNotice = (MeetingNotice) getIntent().getSerializableExtra("intent_key_mettingnote");
    }

    public void bindViews() {
        ImageView callerHead = (ImageView) findViewById(R.id.caller_head);
        // The inviter icon path is made absolute before Glide loads it as a circle.
        GlideUtils.loadCircleImage(this, callerHead, CommonUtils.getAbsoluteUrl(meetingNotice.getInviterIcon()));

        TextView callerName = findViewById(R.id.caller_name);
        callerName.setText(meetingNotice.getInviter());

        LinearLayout leaveSubmit = findViewById(R.id.p2p_meeting_leave_submit);
        leaveSubmit.setOnClickListener(this);

        LinearLayout answerSubmit = findViewById(R.id.p2p_meeting_answer_submit);
        answerSubmit.setOnClickListener(this);
    }

    public void playRingtone() {
        try {
            // The ring sound is read from the asound_call.mp3 asset; if it can't be opened, the
            // error is logged and the screen shows without sound.
            AssetFileDescriptor afd = getAssets().openFd("asound_call.mp3");
            MediaPlayAssetsFileTools.getInstance().playVoice(afd, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRingtone() {
        MediaPlayAssetsFileTools.getInstance().stop();
    }

    public void joinMeeting() {
        // The room id from the notice is dialled as a meeting, using the display name set here;
        // the call listener is registered right after the call is placed.
        String roomId = meetingNotice.getRoomidstr();
        Log.i("params", "roomid=" + roomId);

        //无密码，密码是空字符串
        User user = new User();
        user.setDisplayName("myName");

        callManager.makeCallMeeting(new Meeting(roomId, ""), user, null);
        callManager.setCallListener(new CallListener() {
            @Override
            public void onParticipantsCountChanged(int participantsCount) {

            }

            @Override
            public void onCallStateChanged(CallState callState) {

            }
        });
    }

    public void refuseInvite() {
        // The refusal sends the private token, inviter id and room id with this activity as
        // callback, but both handlers below are empty and finish follows at once, so the result is
        // never acted on.
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        String roomId = meetingNotice.getRoomidstr();
        String inviterId = meetingNotice.getInviterid();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().refuseP2p(privateToken,
                inviterId,
                roomId),
                RequestType.DATA_REQUEST_TYPE_REFUSE_VIDEO_INVITE, this);
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            //拒绝
            case R.id.p2p_meeting_leave_submit:
                // Both buttons stop the ring first, so it does not keep playing after the choice.
                stopRingtone();
                refuseInvite();
                finish();
                break;
            //接听
            case R.id.p2p_meeting_answer_submit:
                stopRingtone();
                String permission = Manifest.permission.CAMERA;
                // Without the permission the screen stays until the request answers.
                if (AndPermission.hasPermission(v.getContext(), permission)) {
                    joinMeeting();
                    finish();
                } else {
                    AndPermission.with(this)
                            .requestCode(200)
                            .permission(new String[]{Manifest.permission.CAMERA})
                            .callback(permissionCallback)
                            .start();
                }
                break;
        }
    }

    @Override
    public void onSuccess( RequestType requestType,  JsonObject response) {

    }

    @Override
    public void onFailure( RequestType requestType, String message, int code) {

    }

}
