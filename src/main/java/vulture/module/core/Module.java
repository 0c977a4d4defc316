/*
 * A module has an id, receives its container and messages, and can be destroyed.
 */
package vulture.module.core;

import android.os.Message;

/**
 * SDK 服务中的一个模块，由 ModuleManager 按其标识管理
 */
public interface Module {

    ModuleId getModuleTag();

    void setContainer(ModuleContainer container);

    void destroy();

    void onMessage(ModuleId sender, Message msg);
}
