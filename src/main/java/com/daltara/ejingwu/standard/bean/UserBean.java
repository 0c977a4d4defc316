package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserBean implements Serializable {
    private String id;
    private int status;
    private String ytCode;
    private String type;
    private Dept dept;
    private Jobs jobs;
    private String realname;
    private String cardcode;
    private String phone;
    private String fullAddr;
    private String address;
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

    public String getCardcode() {
        return cardcode;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 所在地区全称，如“四川省宜宾市翠屏区”；address 为其后的详细地址
     */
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

    /**
     * 用户类型：后台（警务）用户和 APP 用户
     */
    public static class UserType {
        public static final String USERTYPE_BACK = "backUser";
        public static final String USERTYPE_APP = "appUser";
    }
}
