/*
 * Read-only holder of a temporary user's name and password; nothing in this class assigns either
 * field.
 */
package com.valvirex.sdk.model;

/**
 * 云端为 extId 创建的临时用户
 */
public class OpenApiUser {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
