/*
 * Routes two client messages by their what code.
 */
package vulture.module.activity;

import android.content.Context;
import android.os.Message;

import com.valvirex.sdk.service.SdkServiceProxy;

import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 客户端发给通话界面一方的消息：6001（停止录制）交给 AudioModule，3044（结束设置）发给通话界面，由它关闭自己
 */
public class ActivityProxyModule extends BaseModule {

    public ActivityProxyModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.ACTIVITY_PROXY_MODULE, context, clients);
    }

    @Override
    public void onMessage(ModuleId sender, Message msg) {
        if (msg.what == 6001) {
            // The message being handled is copied, so the forwarded one is independent of it.
            container.sendMessage(ModuleId.ACTIVITY_PROXY_MODULE, ModuleId.AUDIO_MODULE, Message.obtain(msg));
        } else if (msg.what == 3044) {
            broadcastToClients(3044, 0, null, null);
        }
    }
}
