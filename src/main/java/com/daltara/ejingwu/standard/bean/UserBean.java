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

    /**
     * 用户类型：后台（警务）用户和 APP 用户
     */
    public static class UserType {
        public static final String USERTYPE_BACK = "backUser";
        public static final String USERTYPE_APP = "appUser";
    }
}
