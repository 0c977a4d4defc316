/*
 * Read-only id and name pair filled from server JSON for the guide category list.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 办事指南分类（服务主体）
 */
public class ServiceGuideCategoryBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
