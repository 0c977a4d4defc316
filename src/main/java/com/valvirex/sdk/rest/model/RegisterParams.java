/*
 * Holds registration fields; no constructor or accessor in this class assigns or exposes them.
 */
package com.valvirex.sdk.rest.model;

/**
 * 注册参数，以 JSON 发给云端
 */
public class RegisterParams {
    private String cellPhone;
    private String password;
    private String displayName;
    private String verificationCode;
}
