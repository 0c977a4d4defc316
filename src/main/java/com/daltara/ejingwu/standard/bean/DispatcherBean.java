/*
 * Holds one officer who can take a reassigned alarm. distance is a float, so it can carry
 * fractions of a meter.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 警情附近可转派的警员，distance 为到警情的距离（米）
 */
public class DispatcherBean {
    private String id;
    private String realname;
    private String jobsName;
    private float distance;

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getJobsName() {
        return jobsName;
    }

    public float getDistance() {
        return distance;
    }
}
