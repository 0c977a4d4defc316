/*
 * After broadcasting Disconnected, CallModule goes back to Idle.
 */
package com.valvirex.shared.call;

/**
 * 通话状态：空闲、呼出中、通话中、保持、已挂断
 */
public enum CallState {
    CallState_Idle, CallState_Connecting, CallState_Connected, CallState_Held, CallState_Disconnected
}
