/*
 * Base for the modules: it keeps the module's id, the service Context and the client proxy. The
 * container arrives later through setContainer. The default destroy and onMessage do nothing.
 */
package vulture.module.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.valvirex.sdk.service.SdkServiceProxy;

/**
 * 模块的共同部分：标识、所在容器、服务的 Context，以及发往客户端（SdkServiceProxy.broadcastToClients）的消息
 */
public abstract class BaseModule implements Module {

    protected final Context context;
    protected final SdkServiceProxy clients;
    private final ModuleId tag;
    /**
     * Null until setContainer is called, so sending to other modules needs that call first.
     */
    protected ModuleContainer container;

    protected BaseModule(ModuleId tag, Context context, SdkServiceProxy clients) {
        this.tag = tag;
        this.context = context;
        this.clients = clients;
    }

    @Override
    public ModuleId getModuleTag() {
        return tag;
    }

    @Override
    public void setContainer(ModuleContainer container) {
        this.container = container;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onMessage(ModuleId sender, Message msg) {
    }

    protected void broadcastToClients(int what, int arg1, Object obj, Bundle data) {
        // arg2 is always 0; data is attached only when given.
        Message msg = Message.obtain(null, what, arg1, 0, obj);
        if (data != null) {
            msg.setData(data);
        }
        clients.broadcastToClients(msg);
    }
}
