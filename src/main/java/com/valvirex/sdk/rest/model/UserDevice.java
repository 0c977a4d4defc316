/*
 * Describes a terminal with its number, type, display data, key, serial number, bound user and
 * Config. It is Serializable so CallIntent can carry it as an extra. Its Config field must stay
 * Serializable as well, or serializing a device throws NotSerializableException.
 */
package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * 终端（会议室、小鱼等），随呼叫 Intent 传给通话界面
 */
public class UserDevice implements Serializable {
    private long id;
    private String nemoNumber;
    /**
     * type has a setter but no getter in this class.
     */
    private int type;
    private String avatar;
    private String displayName;
    /**
     * securityKey can be set but cannot be read back through this class.
     */
    private String securityKey;
    private String deviceSn;
    private long userId;
    /**
     * May be null; a null Config serializes without trouble.
     */
    private Config config;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /** 绑定此终端的用户，未绑定时为 0 */
    public long getUserId() {
        return userId;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
