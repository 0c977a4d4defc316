/*
 * Read-only reply describing a looked-up number: its type, a password flag, display data, call url
 * and device id.
 */
package com.valvirex.sdk.rest.model;

/**
 * 号码查询（sdk/callUrlInfo）的应答
 */
public class CallUrlInfoRestData {
    private String numberType;
    private boolean enablePwd;
    private String avatar;
    private String displayName;
    private String callUrl;
    /**
     * deviceId is a primitive long, so a value that was never filled reads as 0, not null.
     */
    private long deviceId;

    public String getNumberType() {
        return numberType;
    }

    public boolean isEnablePwd() {
        return enablePwd;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCallUrl() {
        return callUrl;
    }

    public long getDeviceId() {
        return deviceId;
    }
}
