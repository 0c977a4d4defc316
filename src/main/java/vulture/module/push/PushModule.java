/*
 * Remembers which user push is registered for.
 */
package vulture.module.push;

import android.content.Context;
import android.os.Message;

import com.valvirex.sdk.service.SdkServiceProxy;

import vulture.module.core.BaseModule;
import vulture.module.core.ModuleId;

/**
 * 推送通道：登录成功后 BusinessModule 发来 1000（obj 为用户名），以此用户登记，注销该用户时撤销
 */
public class PushModule extends BaseModule {

    private String userName;

    public PushModule(Context context, SdkServiceProxy clients) {
        super(ModuleId.PUSH_MODULE, context, clients);
    }

    @Override
    public synchronized void onMessage(ModuleId sender, Message msg) {
        // Other codes, or 1000 from any other module, are ignored.
        if (msg.what == 1000 && sender == ModuleId.BUSINESS_MODULE) {
            userName = (String) msg.obj;
        }
    }

    public synchronized void unregister(String xmppUserName) {
        // Only a matching name clears the user, so unregistering someone else, or null, keeps the
        // current one.
        if (xmppUserName != null && xmppUserName.equals(userName)) {
            userName = null;
        }
    }

    public synchronized boolean isEnabled() {
        return userName != null;
    }
}
