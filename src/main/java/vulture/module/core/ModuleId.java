/*
 * Identifies each module, both for lookup and as the sender of messages.
 */
package vulture.module.core;

/**
 * 各模块的标识
 */
public enum ModuleId {
    ACTIVITY_PROXY_MODULE, BUSINESS_MODULE, CALL_MODULE, AUDIO_MODULE, NETWORK_MODULE, PUSH_MODULE
}
