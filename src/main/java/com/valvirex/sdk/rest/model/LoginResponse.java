/*
 * Carries the login result: the user id, security key and server url, plus the user's profile and
 * device, all settable.
 */
package com.valvirex.sdk.rest.model;

/**
 * 登录应答
 */
public class LoginResponse {
    private long id;
    private String securityKey;
    private String serverUrl;
    private UserProfile userProfile;
    private UserDevice userDevice;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    @Override
    public String toString() {
        // Leaves out securityKey and userDevice, so logging this object does not print the key;
        // userProfile is added through its own toString, which shows only the id and display name.
        return "LoginResponse{id=" + id + ", serverUrl=" + serverUrl + ", userProfile=" + userProfile + "}";
    }
}
