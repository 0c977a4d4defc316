/*
 * Runs the SDK inside the app's own process. On creation it builds a ModuleManager and an
 * SdkServiceProxy over it, then registers six modules. Each module gets this service as its
 * Context and the proxy for messages to clients. Every binding client receives that same proxy as
 * the binder. Destroying the service destroys the modules first.
 */
package com.valvirex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valvirex.sdk.business.BusinessModule;

import vulture.module.ModuleManager;
import vulture.module.activity.ActivityProxyModule;
import vulture.module.audio.AudioModule;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;
import vulture.module.push.PushModule;

/**
 * SDK 的服务，与应用同一进程：建起各模块和 SdkServiceProxy，绑定时交出 SdkServiceProxy
 */
public class SdkService extends Service {

    private ModuleManager modules;
    private SdkServiceProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        modules = new ModuleManager();
        // The proxy has to exist before any module, because every module constructor takes it.
        proxy = new SdkServiceProxy(modules);
        modules.registerModule(new BusinessModule(this, proxy));
        modules.registerModule(new CallModule(this, proxy));
        modules.registerModule(new AudioModule(this, proxy));
        modules.registerModule(new NetworkModule(this, proxy));
        modules.registerModule(new PushModule(this, proxy));
        modules.registerModule(new ActivityProxyModule(this, proxy));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the one proxy created in onCreate, so all clients share the same
        // module set.
        return proxy;
    }

    @Override
    public void onDestroy() {
        // Modules are torn down before the superclass call.
        modules.destroyModules();
        super.onDestroy();
    }
}
