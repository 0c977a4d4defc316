/*
 * Lets the user close out an alarm by choosing a result type with radio buttons, an optional case
 * classification from a popup list, and a result text, then submitting them. onCreate reads the
 * AlarmInfo extra and builds the title, then fetches the classification dictionary; the input
 * views are wired only after that request succeeds with non-null data. The fields resultType,
 * resultContent and classify hold the form state that submitResult passes to releaseAlert. On
 * success, and on three specific failure codes, the activity returns result code 100 and closes.
 */
package com.daltara.ejingwu.standard.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.SpinnerAdapter;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.BaseDialog;
import com.daltara.ejingwu.standard.widget.OriDialog;
import com.daltara.ejingwu.standard.widget.SpinnerPopupWindow;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class AlarmCancelActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SpinnerAdapter.OnItemSelectListener {

    private TextView contentLengthTv;
    private EditText inputResultEt;
    private AlarmInfo alarmInfo;
    /**
     * Mirrors the text box after each change. It starts empty, so the back button and
     * validateInput treat an untouched form as having no text.
     */
    private String resultContent = "";
    /**
     * Set to 1, 2 or 3 by the valid_rb, repeat_rb and invalid_rb buttons, and sent to the server
     * as a string. It starts at 1.
     */
    private int resultType = 1;
    /**
     * Holds the text as it was before the latest edit, so an edit that adds an emoji can be rolled
     * back.
     */
    private String previousText;
    private View caseTypeLayout;
    private TextView valueTv;
    private SpinnerPopupWindow spinnerPopup;
    private List<DictionaryBean> dictionaryList = new ArrayList<DictionaryBean>();
    /**
     * The classification code sent with the result. It is set in initViews, by a popup selection,
     * or reset to the alarm's own value when the type changes to 2 or 3.
     */
    private int classify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_cancel);
        // Must run before initTitle, which reads alarmInfo.getType() to choose the title.
        readAlarmInfo();
        initTitle();
        loadDictionaries();
    }

    private void loadDictionaries() {
        // The loading dialog is dismissed in both the success and the failure callback.
        showDefaultLoadingDialog();

        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().findDictsByParent(userToken,
                "alertClassifyDict "), null, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(RequestType requestType, JsonObject response) {
                dismissLoadingDialog();
                // initViews runs only when "data" is non-null, so until then no input listeners or
                // popup are attached.
                if (!response.get("data").isJsonNull()) {
                    dictionaryList = GsonUtils.jsonToList(response.getAsJsonArray("data"), DictionaryBean.class);
                    initViews();
                }
            }

            @Override
            public void onFailure(RequestType requestType, String error, int responseCode) {
                dismissLoadingDialog();
                showToast(error);
            }
        });
    }

    private void initTitle() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.cancel_title_layout);
        titleLayout.setTitle(alarmInfo.getType() == 2 ?
                getString(R.string.cancel_take_note) : getString(R.string.cancel_alarm),
                TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes without asking only when the form is untouched, meaning type
                // still 1 and no text. Any other state asks for confirmation first.
                if (resultType == 1 && TextUtils.isEmpty(resultContent)) {
                    finish();
                } else {
                    showLeaveDialog();
                }
            }
        });
    }

    /**
     * 显示返回操作时选择是否弹框
     */
    private void showLeaveDialog() {
        OriDialog dialog = new OriDialog(this, null,
                getString(R.string.sure_leave_modify_back), getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel));
        ((TextView) dialog.findViewById(R.id.tv_enter))
                .setTextColor(Color.parseColor("#0471E6"));

        ((TextView) dialog.findViewById(R.id.tv_enter))
                .setTextColor(Color.parseColor("#0471E6"));

        // Only the confirm action is handled here, and it finishes the activity.
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        dialog.show();
    }

    private void initViews() {
        contentLengthTv = (TextView) findViewById(R.id.content_length);
        inputResultEt = (EditText) findViewById(R.id.input_result_et);
        inputResultEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Captured before every change so that onTextChanged can roll back to it.
                previousText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                resultContent = charSequence.toString();
                // Putting previousText back fires this watcher again, which sets resultContent to
                // the restored text. The cursor is then moved to the end of that text.
                if (CommonUtils.isEmoji(resultContent)) {
                    showToast(getResources().getString(R.string.no_support_expression));
                    inputResultEt.setText(previousText);
                    inputResultEt.setSelection(inputResultEt.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, 37 characters shows "37/200". The warning toast fires only when the
                // length is exactly 200.
                contentLengthTv.setText(resultContent.length() + "/200");
                if (resultContent.length() == 200) {
                    showToast(getResources().getString(R.string.alarm_cancel_result_out_range));
                }
            }
        });
        findViewById(R.id.send_result_btn).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.alarm_type_rg);
        radioGroup.setOnCheckedChangeListener(this);
        caseTypeLayout = findViewById(R.id.case_type_ll);

        valueTv = (TextView) findViewById(R.id.tv_value);
        valueTv.setOnClickListener(this);
        int alarmClassify = alarmInfo.getClassify();
        // A positive classify from the alarm is kept. Otherwise type 2 maps to 3, type 3 maps to
        // 2, and any other type maps to 1.
        if (alarmClassify > 0) {
            classify = alarmClassify;
        } else {
            if (alarmInfo.getType() == 2) {
                classify = 3;
            } else if (alarmInfo.getType() == 3) {
                classify = 2;
            } else {
                classify = 1;
            }
        }

        // classify is used as a 1-based position, so classify 3 shows the name of list entry 2.
        // The list therefore needs at least classify entries.
        valueTv.setText(dictionaryList.get(classify - 1).getName());
        spinnerPopup = new SpinnerPopupWindow(this);
        spinnerPopup.refreshData(dictionaryList, 0);
        // The popup reports taps back through onItemSelected.
        spinnerPopup.setItemListener(this);
    }

    private void readAlarmInfo() {
        // getSerializableExtra returns null when the extra is absent, and initTitle then
        // dereferences alarmInfo.
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
    }

    /**
     * Sends the alert id, the result type as a string, the text and classify. The caller shows the
     * loading dialog first, and each callback dismisses it.
     */
    public void submitResult() {
        String userToken = UserInfoHelper.getInstance().getPrivateToken();
        String alarmId = String.valueOf(alarmInfo.getAlertId());
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().releaseAlert(userToken, alarmId, resultType + "", resultContent, classify),
                RequestType.DATA_REQUEST_TYPE_RELEASE_ALARM,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType requestType, JsonObject response) {
                        dismissLoadingDialog();
                        ToastUtils.ToastShort(AlarmCancelActivity.this, R.string.alarm_finished);
                        // Result code 100 is returned here and also for the three failure codes
                        // below.
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onFailure(RequestType requestType, String error, int responseCode) {
                        dismissLoadingDialog();
                        showToast(error);
                        // For these three codes the error toast is still shown, but the screen
                        // also closes with result 100, as it does on success.
                        if (responseCode == 20104 || responseCode == 20105
                                || responseCode == 20106) {
                            setResult(100);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_result_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Validation runs before the loading dialog, so a rejected form never shows
                    // the spinner.
                    if (!validateInput()) {
                        return;
                    }
                    showLoadingDialogResId(R.string.post_loading);
                    submitResult();
                }
                break;
            case R.id.tv_value:
                // Opens the classification list anchored to the bottom of the root view.
                spinnerPopup.showAtLocation(findViewById(R.id.root_view),
                        Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.valid_rb:
                resultType = 1;
                // Only type 1 shows the case-type selector and keeps the classify value the user
                // chose.
                caseTypeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.repeat_rb:
                resultType = 2;
                caseTypeLayout.setVisibility(View.GONE);
                // Types 2 and 3 hide the selector and set classify back to the alarm's own value,
                // without the fallback applied in initViews.
                classify = alarmInfo.getClassify();
                break;
            case R.id.invalid_rb:
                resultType = 3;
                caseTypeLayout.setVisibility(View.GONE);
                classify = alarmInfo.getClassify();
                break;
            default:
                break;
        }
    }

    public boolean validateInput() {
        // Text is required only for type 1. Types 2 and 3 may be submitted with an empty result.
        if (resultType == 1 && TextUtils.isEmpty(resultContent)) {
            showToast(getResources().getString(R.string.please_input_result));
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(int position) {
        if (position >= 0 && position <= dictionaryList.size()) {
            valueTv.setText(dictionaryList.get(position).getName());
            // The entry's code must parse as an integer, otherwise parseInt throws. For example,
            // an entry with code "4" sets classify to 4 while the label shows the entry's name.
            classify = Integer.parseInt(dictionaryList.get(position).getCode());
        }
    }
}
