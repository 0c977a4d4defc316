/*
 * Each constant's name() becomes the suffix after "@" in a RemoteUri.
 */
package com.valvirex.shared;

/**
 * 远端的类型，决定 RemoteUri 的写法
 */
public enum DeviceType {
    NEMONO, CONFNO, HARD, H323, TVBOX, SOFT
}
