/*
 * Holds one message-center notification as filled from server JSON, plus a local showTime flag
 * that list code sets per row, and maps the numeric type to a drawable for the row icon.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.R;

/**
 * 消息中心的一条通知。type：2 警情，3 认证结果，4 资讯，5 咨询，6 无犯罪证明，12 局长信箱，13 留言，
 * 14 政策学习；msgId 为所指内容的 id；readFlg 为 1 表示已读；createTimeStmap 为毫秒时间戳
 */
public class NotifyInfoBean {
    private String id;
    private int type;
    private String msgId;
    private String title;
    private String message;
    private int readFlg;
    private long createTimeStmap;
    /**
     * 是否显示日期，列表中每天的第一条显示
     */
    private transient boolean showTime;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getReadFlg() {
        return readFlg;
    }

    public long getCreateTimeStmap() {
        return createTimeStmap;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * 按通知类型取图标
     */
    public int getIconIdByMsgType() {
        // Types that share a picture fall through together, e.g. 4 and 14 both give the
        // information icon; any type not listed, such as 1 or 7, gets the system icon.
        switch (type) {
            case 2:
                return R.drawable.icon_notify_alarm;
            case 3:
                return R.drawable.icon_notify_verify;
            case 4:
            case 14:
                return R.drawable.icon_notify_information;
            case 5:
            case 12:
            case 13:
                return R.drawable.icon_notify_message;
            case 6:
                return R.drawable.icon_notify_certificate;
            default:
                return R.drawable.icon_notify_system;
        }
    }
}
