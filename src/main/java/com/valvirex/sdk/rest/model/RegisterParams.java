package com.valvirex.sdk.rest.model;

/**
 * 注册参数，以 JSON 发给云端
 */
public class RegisterParams {
    private String cellPhone;
    private String password;
    private String displayName;
    private String verificationCode;

    public RegisterParams(String cellPhone, String password, String displayName, String verificationCode) {
        this.cellPhone = cellPhone;
        this.password = password;
        this.displayName = displayName;
        this.verificationCode = verificationCode;
    }
}
