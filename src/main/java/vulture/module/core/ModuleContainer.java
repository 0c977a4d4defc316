/*
 * Holds modules by id and passes messages to one module or to all of them.
 */
package vulture.module.core;

import android.os.Message;

/**
 * 容纳各模块，并在模块之间传递消息
 */
public interface ModuleContainer {

    Module getModule(ModuleId moduleId);

    void sendMessage(ModuleId sender, ModuleId target, Message message);

    void broadcastMessage(ModuleId sender, Message message);

    /** 从服务外（客户端）发给某个模块 */
    void dispatch(ModuleId target, Message message);
}
