/*
 * Handles a session taken over elsewhere. When a pushed token differs from the stored one, it
 * clears the local session, closes every registered screen and opens the login screen flagged as
 * kicked off.
 */
package com.daltara.ejingwu.standard.system;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltara.ejingwu.standard.activities.LoginActivity;

import org.json.JSONObject;

/**
 * 登录会话的失效处理
 */
public class SessionManager {

    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * 推送带来当前有效的 token：与本机的不同，说明账号已在其他设备登录，本机退出到登录界面并提示
     */
    public void logoutIfExpired(Context context, JSONObject data) {
        String token = data.optString("token");
        // A missing or empty token, or one matching the stored token, leaves the session
        // untouched. optString returns "" for a missing key, so pushes without a token are
        // ignored.
        if (TextUtils.isEmpty(token) || token.equals(UserInfoHelper.getInstance().getPrivateToken())) {
            return;
        }
        // Clearing first makes isLoggedIn false before any screen can react to being finished.
        UserInfoHelper.getInstance().clearSession();
        DaltaraApplicationLike.getInstance().finishAllBaseActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_KICK_OFF, true);
        // NEW_TASK is needed because the context may be a service or the application, not an
        // activity. CLEAR_TOP drops any LoginActivity already above in the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
