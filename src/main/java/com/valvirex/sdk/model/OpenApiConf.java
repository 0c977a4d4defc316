/*
 * Read-only holder of a cloud meeting's number and password; nothing in this class assigns either
 * field.
 */
package com.valvirex.sdk.model;

/**
 * 云端创建的会议
 */
public class OpenApiConf {
    private String meetingNumber;
    private String password;

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }
}
