/*
 * Describes the joining user; only the display name and the external user id have setters, and the
 * other fields are read-only here.
 */
package com.valvirex.sdk.model;

/**
 * 入会的用户；非登录模式只需显示名
 */
public class User {
    /**
     * id, securityKey, cellPhone and profilePicture are never assigned in this class, so a new
     * User returns 0 or null for them.
     */
    private long id;
    private String securityKey;
    private String displayName;
    private String externalUserId;
    private String cellPhone;
    private String profilePicture;

    public long getId() {
        return id;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExternalUserId() {
        return externalUserId;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getProfilePicture() {
        return profilePicture;
    }
}
