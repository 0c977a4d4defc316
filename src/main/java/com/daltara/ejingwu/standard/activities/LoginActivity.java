/*
 * Signs a user in with phone and password. onCreate skips straight to the main screen when a
 * session already exists, onClick routes the buttons, login validates the input and sends the
 * request, and onSuccess stores the returned user and token before leaving. The phone and password
 * fields carry the typed values from login to onSuccess, where they are saved with the account.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.binding.ActivityLoginBinding;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DeviceUuidFactory;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.igexin.sdk.PushManager;

/**
 * 登录界面：手机号和密码登录，成功后保存会话并进入主界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<Entity<Session>> {

    /**
     * 账号在其他设备登录而被挤下线时为 true，显示提示
     */
    public static final String EXTRA_KICK_OFF = "kick_off";

    private ActivityLoginBinding binding;
    private boolean passwordVisible;
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a session already exists, the user is forwarded by user type and this activity
        // finishes, so the form never shows; the return skips view setup for an activity that is
        // finishing.
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            UserInfoHelper.getInstance().startMainByType(this);
            finish();
            return;
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // The kick-off tip shows only when the launching intent sets EXTRA_KICK_OFF to true; a
        // missing extra hides it.
        binding.kickOffTipTv.setVisibility(getIntent().getBooleanExtra(EXTRA_KICK_OFF, false) ? View.VISIBLE : View.GONE);
        binding.lookPwdIv.setOnClickListener(this);
        binding.loginBtn.setOnClickListener(this);
        binding.forgetPwdTv.setOnClickListener(this);
        binding.registerTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.look_pwd_iv:
                passwordVisible = !passwordVisible;
                binding.pwdEt.setTransformationMethod(passwordVisible
                        ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                binding.pwdEt.setSelection(binding.pwdEt.getText().length());
                binding.lookPwdIv.setImageResource(passwordVisible ? R.drawable.pwd_shown : R.drawable.pwd_hidden);
                break;
            case R.id.login:
                login();
                break;
            case R.id.forget_pwd:
                startActivity(new Intent(this, RegisterActivity.class).putExtra(RegisterActivity.EXTRA_FIND_PASSWORD, true));
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }

    private void login() {
        // The phone is trimmed but the password is taken as typed, so spaces in a password are
        // kept.
        phone = binding.phoneNumEt.getText().toString().trim();
        password = binding.pwdEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastResId(R.string.input_phone);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToastResId(R.string.input_password);
            return;
        }
        showLoadingDialogResId(R.string.logining);
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        RequestManager manager = RequestManager.getInstance();
        // A null push client id is sent as an empty string, so the login request always carries a
        // value.
        String gtCode = PushManager.getInstance().getClientid(this) == null ? "" : PushManager.getInstance().getClientid(this);
        // The password goes out through EncryptionUtil.encodeMD5 rather than as typed; the reply
        // arrives in this activity's onSuccess or onFailure.
        manager.sendRequest(manager.getApiService().loginByPhone(phone, EncryptionUtil.encodeMD5(password), deviceId, gtCode),
                RequestType.DATA_REQUEST_TYPE_LOGIN, this);
    }

    @Override
    public void onSuccess(RequestType type, Entity<Session> data) {
        dismissLoadingDialog();
        Session session = data.getData();
        UserInfoHelper helper = UserInfoHelper.getInstance();
        helper.setUser(session.getUser());
        helper.setPrivateToken(session.getToken());
        // Saves the values captured in login, so these fields must still hold what was submitted.
        helper.saveAccount(phone, password);
        helper.startMainByType(this);
        finish();
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        // The loading dialog is closed on failure too, so the form is usable again while the
        // server's message shows.
        dismissLoadingDialog();
        showToast(message);
    }
}
