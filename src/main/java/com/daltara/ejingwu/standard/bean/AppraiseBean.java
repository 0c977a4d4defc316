/*
 * Holds three scores for one appraisal and is shared by alarms and messages. An absent score stays
 * 0, outside the 1 to 5 range.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 咨询的评价：反应速度、处理效率、反馈结果，各 1 到 5 分
 */
public class AppraiseBean implements Serializable {
    private int turningSpeed;
    private int processingEfficiency;
    private int feedbackResult;

    public int getTurningSpeed() {
        return turningSpeed;
    }

    public int getProcessingEfficiency() {
        return processingEfficiency;
    }

    public int getFeedbackResult() {
        return feedbackResult;
    }
}
