/*
 * Records one step in a certificate application's history. hasRecord is the only field with a
 * setter, so it alone can change after parsing.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 申办记录（办理流程中的一步）：status 与证明的 authStatus 取值相同，remark 为审核意见
 */
public class ApplyRecordsBean implements Serializable {
    private int status;
    private int hasRecord;
    /**
     * A long timestamp, unlike the string times in AlarmInfo.
     */
    private long createTime;
    private String remark;

    public int getStatus() {
        return status;
    }

    public int getHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(int hasRecord) {
        this.hasRecord = hasRecord;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
