/*
 * Holds one alarm report as read from the server: reporter, times, text, address and coordinates,
 * attached media, status and type codes, the officer now handling it, the handling log and any
 * appraisal. It is Serializable along with its nested beans so it can travel in an Intent, and as
 * a MapEntity it can be shown on the map.
 */
package com.daltara.ejingwu.standard.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 警情：状态 0 未处理，1 已处理，2 已指派，6 待评价；类型 1 报警，2 笔录，3 随手拍，4 一键报警
 */
public class AlarmInfo implements Serializable, MapEntity {
    private String alertId;
    private String alertUserId;
    private String alertUserImg;
    private String alertUserRealname;
    /**
     * alertTime and updateTime are strings here, not the millisecond longs used by the other
     * beans.
     */
    private String alertTime;
    private String updateTime;
    private String cellphone;
    private String description;
    private String address;
    private String location;
    /**
     * Each media field holds all items in one string. voicesTime and videosTime pair with voices
     * and videos entry by entry, so the two members of each pair need the same number of entries.
     */
    private String imgs;
    private String voices;
    private String videos;
    private String voicesTime;
    private String videosTime;
    /**
     * A missing status key leaves 0, which reads the same as 未处理.
     */
    private int status;
    /**
     * A missing type key leaves 0, which matches none of the listed types.
     */
    private int type;
    private int classify;
    private int saveFlag;
    private String alertDeptId;
    private CurPoliceBean curPolice;
    /**
     * Stays null when the response has no logs array.
     */
    private List<LogsBean> logs;
    private AppraiseBean appraise;

    public String getAlertId() {
        return alertId;
    }

    public String getAlertUserId() {
        return alertUserId;
    }

    public String getAlertUserImg() {
        return alertUserImg;
    }

    public String getAlertUserRealname() {
        return alertUserRealname;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    /**
     * "经度,纬度"
     */
    public String getLocation() {
        return location;
    }

    public String getImgs() {
        return imgs;
    }

    public String getVoices() {
        return voices;
    }

    public String getVideos() {
        return videos;
    }

    /**
     * 每段语音的秒数，逗号分隔，与 voices 一一对应
     */
    public String getVoicesTime() {
        return voicesTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getClassify() {
        return classify;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public String getAlertDeptId() {
        return alertDeptId;
    }

    public CurPoliceBean getCurPolice() {
        return curPolice;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    /**
     * 每段视频的秒数，逗号分隔，与 videos 一一对应
     */
    public String getVideosTime() {
        return videosTime;
    }

    /**
     * 报警人对处理的评价，未评价时为 null
     */
    public AppraiseBean getAppraise() {
        return appraise;
    }

    /**
     * 当前处理警情的警员
     */
    public static class CurPoliceBean implements Serializable {
        /**
         * The JSON key "id" fills idX. The field can be renamed as long as the annotation keeps
         * "id".
         */
        @SerializedName("id")
        private String idX;

        public String getIdX() {
            return idX;
        }
    }

    /**
     * 处理记录：操作人、操作内容和时间
     */
    public static class LogsBean implements Serializable {
        private String userName;
        private String content;
        /**
         * createTime is a string, like the alarm's own times.
         */
        private String createTime;

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
