/*
 * Holds one message of any of the three types together with its reply: the asker's id, name and
 * avatar, title, content and times, the replier's avatar, name, job and reply text, any appraisal,
 * and for a left message the target police office. The nested AppraiseBean and Dept are
 * Serializable as well, so the whole message can travel in an Intent.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 消息：咨询（type 1）、局长信箱（type 2）和留言（type 3）。
 * status：1 已回复，2 未回复，3 已评价；open：1 已公开；时间均为毫秒时间戳
 */
public class MessageInfo implements Serializable {
    private String id;
    private String userId;
    /**
     * A missing key leaves 0, which is none of the listed statuses.
     */
    private int status;
    /**
     * Only 1 means public. The default 0 means not public.
     */
    private int open;
    private String title;
    private String realName;
    private String userImg;
    private String content;
    private long time;
    private long updateTime;
    private String replyUserImg;
    private String replyRealName;
    private String replyUserJobName;
    /**
     * Stays 0 when the response has no replyTime key.
     */
    private long replyTime;
    private String replyContent;
    /**
     * Null when the response carries no appraise object.
     */
    private AppraiseBean appraise;
    /**
     * 留言所留给的警务室
     */
    private Dept dept;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public int getOpen() {
        return open;
    }

    public String getTitle() {
        return title;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getReplyUserImg() {
        return replyUserImg;
    }

    public String getReplyRealName() {
        return replyRealName;
    }

    public String getReplyUserJobName() {
        return replyUserJobName;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public AppraiseBean getAppraise() {
        return appraise;
    }

    /**
     * Null when the response carries no dept object.
     */
    public Dept getDept() {
        return dept;
    }
}
