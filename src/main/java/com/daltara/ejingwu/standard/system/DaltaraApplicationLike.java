/*
 * Application subclass that holds process-wide state. This covers the static instance used by the
 * singletons, a main-thread Handler, the server URL, and the list of open BaseActivity screens
 * that finishAllBaseActivity closes together. onCreate must finish before RequestManager or
 * UserInfoHelper are used, since both reach back through getInstance. It also configures the video
 * conference SDK for a private cloud, starts the upgrade check and registers the push service.
 */
package com.daltara.ejingwu.standard.system;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.service.CustomIntentService;
import com.valvirex.sdk.NemoSdk;
import com.valvirex.sdk.model.Settings;
import com.valvirex.sdk.utils.CommonDef;
import com.tencent.bugly.beta.Beta;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的界面、应用 Context 和主线程 Handler，读取服务端地址，并以私有云方式初始化视频会议 SDK
 */
public class DaltaraApplicationLike extends Application {

    /**
     * Set only in onCreate; until then getInstance returns null.
     */
    private static DaltaraApplicationLike instance;

    /**
     * Filled by addBaseActivity and emptied by finishAllBaseActivity; a screen appears here only
     * if something registers it.
     */
    private final List<BaseActivity> activities = new ArrayList<>();

    private Handler mHandler;

    private String serverUrl;

    public static DaltaraApplicationLike getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
        // 服务端地址取自资源 server_url，运行和测试时可用 JVM 参数 ejingwu.server 指向本机
        serverUrl = System.getProperty("ejingwu.server", getString(R.string.server_url));
        // 视频云地址取自资源 cloud_url，同样可用 JVM 参数 ejingwu.cloud 指向本机；SDK 不用登录模式，以 extId 入会
        Uri cloud = Uri.parse(System.getProperty("ejingwu.cloud", getString(R.string.cloud_url)));
        // Uri.getPort returns -1 when the cloud URL has no explicit port, and that value is passed
        // to the SDK unchanged.
        CommonDef.setRestApi(cloud.getScheme(), cloud.getPort());
        Settings settings = new Settings();
        settings.setPrivateCloudAddress(cloud.getHost());
        settings.setLoginMode(false);
        settings.setExtID(getString(R.string.cloud_ext_id));
        NemoSdk.getInstance().init(this, settings);
        // 版本升级检查（Bugly）
        Beta.init(this, false);
        // 个推：初始化推送客户端，登记接收 client id 和透传消息的服务
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, CustomIntentService.class);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void addBaseActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeBaseActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public void finishAllBaseActivity() {
        // Iterates over a copy so the list can change while activities are being finished without
        // breaking the loop.
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
