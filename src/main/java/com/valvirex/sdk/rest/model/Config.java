/*
 * Serializable so it can travel inside a UserDevice, which is itself passed through call Intents.
 */
package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * 终端配置
 */
public class Config implements Serializable {
    private long nemoId;
    private boolean privacy;

    public long getNemoId() {
        return nemoId;
    }

    /** 隐私模式：终端不录像、不分享 */
    public boolean isPrivacy() {
        return privacy;
    }
}
