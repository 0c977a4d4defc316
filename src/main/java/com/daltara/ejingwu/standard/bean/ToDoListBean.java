/*
 * One pending work item parsed from the server; typeCode names one of the three kinds that
 * ProcessingListBean also counts separately, and updateTime is epoch milliseconds.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 待办：typeCode 为 consult（咨询）、message（留言）或 study（学习），updateTime 为毫秒
 */
public class ToDoListBean {
    private String id;
    private String typeCode;
    private String image;
    private String name;
    private long updateTime;

    public String getId() {
        return id;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
