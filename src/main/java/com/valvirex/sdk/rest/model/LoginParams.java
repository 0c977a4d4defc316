/*
 * Bundles login credentials with the device's CPU frequency, core count and name, its id and type;
 * the constructor fixes every value.
 */
package com.valvirex.sdk.rest.model;

/**
 * 登录参数，以 JSON 发给云端
 */
public class LoginParams {
    private String userName;
    private String password;
    private int cpuFrequency;
    private int cpuCoreCount;
    private String cpuName;
    private String deviceId;
    private int deviceType;

    public LoginParams(String userName, String password, int cpuFrequency, int cpuCoreCount, String cpuName, String deviceId, int deviceType) {
        this.userName = userName;
        this.password = password;
        this.cpuFrequency = cpuFrequency;
        this.cpuCoreCount = cpuCoreCount;
        this.cpuName = cpuName;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }

    /**
     * Only the user name has a getter; the other fields are set once and no method here reads
     * them.
     */
    public String getUserName() {
        return userName;
    }
}
