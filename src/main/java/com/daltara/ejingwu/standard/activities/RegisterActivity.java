/*
 * Collects a phone number, SMS code and password, then sends either a registration request or a
 * password-reset request, chosen by a boolean intent extra read once in onCreate. The area and
 * community are picked in other screens and arrive as event-bus events in onEventReceived, which
 * keeps the chosen community tied to the chosen area. onClick routes the four clickable views, and
 * submit checks the fields in a fixed order. Every request reports back to this activity's
 * onSuccess and onFailure, which tell the SMS-code request apart from the final submission by its
 * RequestType.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.CommunitysBean;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

/**
 * 注册界面，也用作找回密码界面：手机号、短信验证码和密码；注册时还要选择地区和所属小区
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * Intent extra key; when true, the screen resets a password instead of registering.
     */
    public static final String EXTRA_FIND_PASSWORD = "find_password";

    private boolean findPassword;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private TextView areaTv;
    private TextView communityTv;
    private WhereBean area;
    private CommunitysBean community;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Read once here; the title, the visibility of the selection block, the SMS request
        // argument, the submit checks and the success message all branch on this flag.
        findPassword = getIntent().getBooleanExtra(EXTRA_FIND_PASSWORD, false);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(findPassword ? R.string.find_password : R.string.register), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneEt = (EditText) findViewById(R.id.phone_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        areaTv = (TextView) findViewById(R.id.area_tv);
        communityTv = (TextView) findViewById(R.id.community_tv);
        // Password reset needs no area or community, so the whole selection block is hidden and
        // submit skips the community check.
        findViewById(R.id.dept_layout).setVisibility(findPassword ? View.GONE : View.VISIBLE);
        findViewById(R.id.get_code_btn).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        areaTv.setOnClickListener(this);
        communityTv.setOnClickListener(this);
    }

    /**
     * Turns on event delivery, so selections made in the area and community screens reach
     * onEventReceived.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(Event event) {
        // 1：选中的地区，2：地区路径，259：选中的小区
        if (event.getCode() == 1) {
            area = (WhereBean) event.getData();
            // A new area makes any community picked under the old one invalid, so it is cleared in
            // memory and on screen, and submit then asks for a new choice.
            community = null;
            communityTv.setText("");
        } else if (event.getCode() == 2) {
            areaTv.setText((String) event.getData());
        } else if (event.getCode() == 259) {
            community = (CommunitysBean) event.getData();
            communityTv.setText(community.getName());
        }
    }

    @Override
    public void onClick(View view) {
        // Read on every click, even by buttons that don't use it, so submit receives the same
        // trimmed value.
        String phone = phoneEt.getText().toString().trim();
        RequestManager manager = RequestManager.getInstance();
        switch (view.getId()) {
            case R.id.get_code_btn:
                if (!CommonUtils.isPhoneNum(phone)) {
                    showToastResId(R.string.phone_error);
                    return;
                }
                // Sends "2" as the second argument in reset mode and "1" otherwise; the answer
                // comes back to onSuccess under the SMS-code type.
                manager.sendRequest(manager.getApiService().getSmsCode(phone, findPassword ? "2" : "1"),
                        RequestType.DATA_REQUEST_TYPE_GET_SMS_CODE, this);
                break;
            case R.id.area_tv:
                startActivity(new Intent(this, SelectLoginAreaActivity.class));
                break;
            case R.id.community_tv:
                // The community screen is opened with the area's id, so it is blocked until an
                // area has been chosen.
                if (area == null) {
                    showToastResId(R.string.choose_area_first);
                    return;
                }
                startActivity(new Intent(this, SelectLoginCommunityActivity.class).putExtra("areaId", area.getId()));
                break;
            case R.id.submit_btn:
                submit(phone);
                break;
        }
    }

    /**
     * Only the first failing check shows a message. For example, a valid phone with an empty code
     * shows the code prompt even if the password is also short. Only when every check passes is
     * the loading dialog shown and exactly one request sent.
     */
    private void submit(String phone) {
        String code = codeEt.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the six-character minimum and are
        // hashed with it; "12345 " has length 6 and passes.
        String password = passwordEt.getText().toString();
        if (!CommonUtils.isPhoneNum(phone)) {
            showToastResId(R.string.phone_error);
        } else if (TextUtils.isEmpty(code)) {
            showToastResId(R.string.input_sms_code);
        } else if (password.length() < 6) {
            showToastResId(R.string.password_too_short);
        } else if (!findPassword && community == null) {
            showToastResId(R.string.choose_community);
        } else {
            showDefaultLoadingDialog();
            RequestManager manager = RequestManager.getInstance();
            if (findPassword) {
                // Only the MD5 digest of the password is sent, here and at registration alike.
                manager.sendRequest(manager.getApiService().findPassword(phone, code, EncryptionUtil.encodeMD5(password)),
                        RequestType.DATA_REQUEST_TYPE_FIND_PASSWORD, this);
            } else {
                // Registration also sends a device UUID and the community id; community is
                // non-null here because the check above stops a missing one when not resetting.
                manager.sendRequest(manager.getApiService().register(phone, EncryptionUtil.encodeMD5(password), code,
                        new DeviceUuidFactory(this).getDeviceUuid().toString(), community.getId()),
                        RequestType.DATA_REQUEST_TYPE_REGISTER, this);
            }
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject data) {
        dismissLoadingDialog();
        // A successful SMS-code request keeps the user on this screen; any other successful type
        // ends the activity.
        if (type == RequestType.DATA_REQUEST_TYPE_GET_SMS_CODE) {
            showToastResId(R.string.sms_code_sent);
        } else {
            showToastResId(findPassword ? R.string.password_reset : R.string.register_success);
            finish();
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        dismissLoadingDialog();
        showToast(message);
    }
}
