/*
 * Extends the alarm detail screen for the user's own alarms. After the base class has handled the
 * alarm query, the first element of its data array is shown again with extras. If the query fails,
 * the alarm_info from the intent is shown instead. showOwnAlarm hides the operation bar, makes
 * video thumbnails open in-app playback, configures the evaluate view for rating or read-only
 * display, and adds an edit action for drafts. A successful rating or edit ends this screen with
 * RESULT_OK, so the opener can refresh its list.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.AppraiseBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.EvaluateView;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

/**
 * 自己的警情（报警、随手拍、笔录）详情：和接警详情一样按 alarm_info 的 id 重新查询并显示，
 * 但没有接警的操作栏；视频在应用内播放。待评价（6）时可评价，评价过的显示评价；
 * 未提交的笔录可从右上角继续编辑。评价或编辑后返回 RESULT_OK
 */
public class CallPoliceDetailActivity extends AlarmDetailActivity implements EvaluateView.OnEvaluateClickListener {

    /**
     * onActivityResult recognises the draft editor's result by this code.
     */
    private static final int REQUEST_EDIT = 51;

    /**
     * Set in showOwnAlarm before the evaluate listener is attached, so onClickEvaluate always
     * finds it.
     */
    private AlarmInfo alarmInfo;

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // Evaluation responses are handled entirely here and never reach the base class.
        if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_ALARM) {
            dismissLoadingDialog();
            showToastResId(R.string.evaluate_success);
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Every other response goes to the base class first. For the alarm query, an empty data
        // array leaves only the base handling.
        super.onSuccess(type, response);
        if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO && response.getAsJsonArray("data").size() > 0) {
            showOwnAlarm(GsonUtils.jsonToBean(response.getAsJsonArray("data").get(0), AlarmInfo.class));
        }
    }

    @Override
    public void onFailure(RequestType type, String error_msg, int error_no) {
        // A failed evaluation only shows the error, keeping the screen open so the user can try
        // again.
        if (type == RequestType.DATA_REQUEST_TYPE_EVALUATE_ALARM) {
            dismissLoadingDialog();
            showToast(error_msg);
            return;
        }
        super.onFailure(type, error_msg, error_no);
        // When the query fails, the alarm passed in by the opener is shown, so the own-alarm parts
        // still appear with the data that was passed in.
        if (type == RequestType.DATA_REQUEST_TYPE_ALARMINFO) {
            showOwnAlarm((AlarmInfo) getIntent().getSerializableExtra("alarm_info"));
        }
    }

    private void showOwnAlarm(final AlarmInfo alarm) {
        alarmInfo = alarm;
        // The operate bar and its divider belong to the base detail screen and do not apply to
        // one's own alarm.
        findViewById(R.id.operate_container).setVisibility(View.GONE);
        findViewById(R.id.driver).setVisibility(View.GONE);

        // 视频缩略图与 videos 一一对应，点击在 AlertInfoVideoActivity 中播放
        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        // A null or empty video string gives no entries. For example, "a.mp4,b.mp4" with three
        // thumbnail views wires the first two and leaves the third without a listener, and extra
        // videos beyond the views are ignored.
        String[] videos = TextUtils.isEmpty(alarm.getVideos()) ? new String[0] : alarm.getVideos().split(",");
        for (int i = 0; i < Math.min(videos.length, videoLayout.getChildCount()); i++) {
            // Each listener captures its own resolved URL, because the loop index cannot be read
            // inside the anonymous class.
            final String url = CommonUtils.getAbsoluteUrl(videos[i]);
            videoLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CallPoliceDetailActivity.this, AlertInfoVideoActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }

        EvaluateView evaluateView = (EvaluateView) findViewById(R.id.alert_evaluate);
        AppraiseBean appraise = alarm.getAppraise();
        // Status 6 takes precedence: an appraisal on such an alarm is not shown. With neither
        // condition met, the view keeps the visibility set by the layout.
        if (alarm.getStatus() == 6) {
            evaluateView.setVisibility(View.VISIBLE);
            evaluateView.setIsIndicator(false);
            evaluateView.setOnEvaluateClickListener(this);
        } else if (appraise != null) {
            evaluateView.setVisibility(View.VISIBLE);
            // The three scores are passed in the same order onClickEvaluate sends them: speed,
            // efficiency, result.
            evaluateView.initEvaluateData(appraise.getTurningSpeed(), appraise.getProcessingEfficiency(), appraise.getFeedbackResult());
            evaluateView.setIsIndicator(true);
        }

        // saveFlag 1 is the value CallPoliceInfoActivity sends when saving a draft, so only drafts
        // get the edit action.
        if (alarm.getSaveFlag() == 1) {
            TitleLayout titleLayout = (TitleLayout) findViewById(R.id.callpolice_title_layout);
            titleLayout.setTitle(getString(R.string.edit_draft), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(CallPoliceDetailActivity.this, CallPoliceInfoActivity.class);
                    // The extras match what CallPoliceInfoActivity reads in onCreate: the id to
                    // update, the type for its title and draft option, and the alarm whose fields
                    // are restored.
                    intent.putExtra("alertId", alarm.getAlertId());
                    intent.putExtra("call_police_type", alarm.getType());
                    intent.putExtra("alarm_info", alarm);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            });
        }
    }

    @Override
    public void onClickEvaluate(int speed, int skill, int result) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The dialog is closed in onSuccess or onFailure under DATA_REQUEST_TYPE_EVALUATE_ALARM.
        showDefaultLoadingDialog();
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager manager = RequestManager.getInstance();
        // The three ratings are sent in the order they come from EvaluateView, keyed by the alarm
        // shown.
        manager.sendRequest(manager.getApiService().appraiseAlert(token, alarmInfo.getAlertId(), speed, skill, result),
                RequestType.DATA_REQUEST_TYPE_EVALUATE_ALARM, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved or submitted edit passes RESULT_OK up and closes this screen, so its opener
        // reloads. Any other result keeps the detail open.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
