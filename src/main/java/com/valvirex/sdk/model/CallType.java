/*
 * Enumerates the four kinds of call target the SDK can dial.
 */
package com.valvirex.sdk.model;

/**
 * 呼叫的种类
 */
public enum CallType {
    MEETING, NEMO, H323, TVBOX
}
