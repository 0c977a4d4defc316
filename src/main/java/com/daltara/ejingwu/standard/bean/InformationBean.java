/*
 * Holds one police news item as read from the server: type code, title, cover image, content,
 * update time, the current user's read flag and its pin time.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 警务资讯。infoType：1 警情通报，2 协查通报，3 社区动态，4 办事指南，5 防骗知识，7 政策鼓点，
 * 8 政策学习，9 常见问题；currentUserRead 为 1 表示当前用户已学习；uptopTime 为 0 表示未置顶；
 * 时间均为毫秒时间戳
 */
public class InformationBean implements Serializable {
    private String id;
    private int infoType;
    private String title;
    private String summaryImg;
    private String content;
    private long updateTime;
    /**
     * Any value other than 1, including a missing key, means not yet read.
     */
    private int currentUserRead;
    /**
     * A missing key also leaves 0, so the item counts as not pinned.
     */
    private long uptopTime;

    public String getId() {
        return id;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummaryImg() {
        return summaryImg;
    }

    public String getContent() {
        return content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getCurrentUserRead() {
        return currentUserRead;
    }

    public long getUptopTime() {
        return uptopTime;
    }
}
