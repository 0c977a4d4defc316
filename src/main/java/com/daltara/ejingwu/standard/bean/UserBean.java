/*
 * Profile of the signed-in user, parsed from the server and Serializable together with its Dept
 * and Jobs parts. Most fields are read-only; type, img and status can be changed locally.
 * getAuthType derives the verification kind from policemanCode and type, and the nested constants
 * give the status values and type strings that screens compare against.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
    private String id;
    /**
     * Verification status, 1 to 4 as listed on AuthStatus; PersionalFragment uses it directly as
     * an index into a string array.
     */
    private int status;
    private String ytCode;
    private String type;
    private Dept dept;
    private Jobs jobs;
    private String realname;
    private String phone;
    // 头像地址
    private String img;
    // 身份证号、警号
    private String cardcode;
    private String policemanCode;
    // 地区全称和详细地址
    private String fullAddr;
    private String address;
    // 证件照片（身份证或警官证）正面和反面的地址
    private String cardImg1;
    private String cardImg2;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getYtCode() {
        return ytCode;
    }

    public String getType() {
        return type;
    }

    public Dept getDept() {
        return dept;
    }

    public Jobs getJobs() {
        return jobs;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCardcode() {
        return cardcode;
    }

    public String getPolicemanCode() {
        return policemanCode;
    }

    public String getFullAddr() {
        return fullAddr;
    }

    public String getAddress() {
        return address;
    }

    public String getCardImg1() {
        return cardImg1;
    }

    public String getCardImg2() {
        return cardImg2;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 认证状态即 status，取值见 AuthStatus
     */
    public void setAuth(int status) {
        this.status = status;
    }

    /**
     * 认证类型由认证信息得出：有警号的是警察，后台用户的是其他单位人员，其余是居民
     */
    public AuthType getAuthType() {
        // A non-empty police number wins over type, e.g. a backUser with a code set is POLICE;
        // with no code, type backUser gives OTHER and anything else gives JUMIN.
        if (policemanCode != null && policemanCode.length() > 0) {
            return AuthType.AUTHTYPE_POLICE;
        }
        // Calling equals on the constant means a null type gives JUMIN instead of throwing.
        return UserType.USERTYPE_BACK.equals(type) ? AuthType.AUTHTYPE_OTHER : AuthType.AUTHTYPE_JUMIN;
    }

    /**
     * 认证类型：居民、警察、其他单位人员
     */
    public enum AuthType {
        AUTHTYPE_JUMIN, AUTHTYPE_POLICE, AUTHTYPE_OTHER
    }

    /**
     * 认证状态（status）：1 未认证，2 已认证，3 认证中，4 认证未通过
     */
    public static class AuthStatus {
        /**
         * Only the in-progress and approved values are named here; unverified (1) and rejected (4)
         * have no constant.
         */
        public static final int AUTHSTATUS_AUTHING = 3;
        public static final int AUTHSTATUS_AUTHED = 2;
    }

    /**
     * 用户类型：后台（警务）用户和 APP 用户
     */
    public static class UserType {
        /**
         * Compared with equals against the type field, so these strings must match the server
         * values exactly, case included.
         */
        public static final String USERTYPE_BACK = "backUser";
        public static final String USERTYPE_APP = "appUser";
    }
}
