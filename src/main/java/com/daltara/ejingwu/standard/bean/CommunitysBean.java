/*
 * Pairs a community's id with its display name as read from the server.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 小区（注册时选择的所属部门）
 */
public class CommunitysBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
