/*
 * Keeps the logged-in user's token and profile as Gson JSON in the "user_info" SharedPreferences,
 * along with the encrypted saved account and cloud map keys. The current location is held in
 * memory only. SessionManager reads the token to detect a takeover, and clearSession removes the
 * token and user but keeps the saved account. refreshUserInfo refetches the profile through
 * RequestManager using the stored token.
 */
package com.daltara.ejingwu.standard.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.daltara.ejingwu.standard.activities.PoliceMainActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Session;
import com.daltara.ejingwu.standard.bean.UserBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;
import com.google.gson.Gson;

/**
 * 当前登录用户的信息，保存在 SharedPreferences 中
 */
public class UserInfoHelper {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_ACCOUNT = "login_account";
    private static final String KEY_ACCOUNT_PWD = "login_account_pwd";

    private static UserInfoHelper instance;

    private final Gson gson = new Gson();

    /**
     * In memory only, so it is null again after a process restart until setLocation is called.
     */
    private LatLng location;

    public static synchronized UserInfoHelper getInstance() {
        if (instance == null) {
            instance = new UserInfoHelper();
        }
        return instance;
    }

    /**
     * Opens the preferences on every call through the application context, so
     * DaltaraApplicationLike.onCreate must have run first.
     */
    private SharedPreferences preferences() {
        return DaltaraApplicationLike.getInstance().getAppContext()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public String getPrivateToken() {
        // Returns "" rather than null when no token is stored, which is what isLoggedIn tests.
        return preferences().getString(KEY_TOKEN, "");
    }

    public void setPrivateToken(String token) {
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }

    public UserBean getUser() {
        String json = preferences().getString(KEY_USER, null);
        // Null when nothing is stored, for example after clearSession.
        return json == null ? null : gson.fromJson(json, UserBean.class);
    }

    public void setUser(UserBean user) {
        preferences().edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public String getUserId() {
        UserBean user = getUser();
        // An empty string, not null, when there is no user.
        return user == null ? "" : user.getId();
    }

    public boolean isBackUser() {
        UserBean user = getUser();
        return user != null && UserBean.UserType.USERTYPE_BACK.equals(user.getType());
    }

    /**
     * 1：APP 用户，2：后台（警务）用户
     */
    public int getAppType() {
        // A stored user of type USERTYPE_BACK gives 2; a different type or no user at all gives 1.
        return isBackUser() ? 2 : 1;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getPrivateToken());
    }

    /**
     * 保存登录账号（以 login_account 为密钥加密）和密码的 MD5，即登录时发给服务端的摘要，密码本身不保存
     */
    public void saveAccount(String account, String password) {
        preferences().edit()
                .putString(KEY_ACCOUNT, CyptoUtils.encode(KEY_ACCOUNT, account))
                .putString(KEY_ACCOUNT_PWD, EncryptionUtil.encodeMD5(password))
                .apply();
    }

    /**
     * [0] 为加密的账号，[1] 为密码的 MD5
     */
    public String[] getSavedAccount() {
        // The account comes back still encrypted and must be passed through CyptoUtils.decode with
        // KEY_ACCOUNT as the key. Both entries are "" when nothing was saved.
        return new String[]{preferences().getString(KEY_ACCOUNT, ""), preferences().getString(KEY_ACCOUNT_PWD, "")};
    }

    /**
     * 清除登录会话，保存的账号保留
     */
    public void clearSession() {
        preferences().edit().remove(KEY_TOKEN).remove(KEY_USER).apply();
    }

    /**
     * 保存登录会话带回的云图 key、表 id 和用户在云图中的数据 id
     */
    public void saveMapKeys(String key, String tableId, String ytCode, boolean save) {
        // When save is false, nothing is written and any earlier keys stay as they were.
        if (save) {
            preferences().edit().putString("map_key", key).putString("map_table_id", tableId).putString("yt_code", ytCode).apply();
        }
    }

    /**
     * 按应用类型打开主界面
     */
    public void startMainByType(Context context) {
        // The intent always targets PoliceMainActivity, whatever getAppType returns. NEW_TASK lets
        // a non-activity context start it.
        Intent intent = new Intent(context, PoliceMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 当前位置，由定位服务更新，尚未定位时为 null
     */
    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * 按 token 从服务端重新取用户信息并保存；失败时保留原来的信息
     */
    public void refreshUserInfo() {
        RequestManager manager = RequestManager.getInstance();
        // The type is null because the callback ignores it. An empty stored token is still sent
        // as-is.
        manager.sendRequest(manager.getApiService().findUserByToken(getPrivateToken()), null, new ResponseCallback<Entity<Session>>() {
            @Override
            public void onSuccess(RequestType type, Entity<Session> data) {
                // Assumes the Entity carries a Session with a user. setUser replaces the whole
                // stored profile.
                setUser(data.getData().getUser());
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
            }
        });
    }
}
