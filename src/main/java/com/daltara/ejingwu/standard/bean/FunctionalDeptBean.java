/*
 * Holds a functional department's name and phone number as read from the server.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 职能部门：名称和电话
 */
public class FunctionalDeptBean {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
