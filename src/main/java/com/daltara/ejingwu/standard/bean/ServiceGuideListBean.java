/*
 * One guide row: id, title and subjectName are parsed from JSON, and flag stays false after
 * parsing unless code that groups search results sets it.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 一条办事指南；flag 只在本地用，为 true 时这一行是搜索结果里它所属分类的第一行
 */
public class ServiceGuideListBean {
    private String id;
    private String title;
    private String subjectName;
    private boolean flag;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
