/*
 * Holds SDK options; private-cloud mode is derived from the address and is not stored as a
 * separate flag.
 */
package com.valvirex.sdk.model;

/**
 * SDK 的设置：私有云地址、调试、登录模式和 extId
 */
public class Settings {
    private String privateCloudAddress;
    /**
     * Nothing in this class assigns debug, so it keeps its default value of false.
     */
    private boolean debug;
    private boolean loginMode;
    private String extID;

    public String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public void setPrivateCloudAddress(String privateCloudAddress) {
        this.privateCloudAddress = privateCloudAddress;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLoginMode() {
        return loginMode;
    }

    public String getExtID() {
        return extID;
    }

    public void setExtID(String extID) {
        this.extID = extID;
    }

    public boolean isPrivateCloudMode() {
        // A null or empty address means public cloud; an address made only of spaces still counts
        // as private cloud.
        return privateCloudAddress != null && !privateCloudAddress.isEmpty();
    }

    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    @Override
    public String toString() {
        // Prints every field, extID included, so the output shows whatever id was set.
        return "Settings{privateCloudAddress=" + privateCloudAddress + ", debug=" + debug
                + ", loginMode=" + loginMode + ", extID=" + extID + "}";
    }
}
