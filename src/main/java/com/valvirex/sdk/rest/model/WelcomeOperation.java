/*
 * Holds a launch-page slot's id, url and end time, all fixed by the constructor.
 */
package com.valvirex.sdk.rest.model;

/**
 * 启动页运营位
 */
public class WelcomeOperation {
    private long id;
    private String url;
    /**
     * endTime has no getter, so nothing here checks whether the slot has expired.
     */
    private long endTime;

    public WelcomeOperation(long id, String url, long endTime) {
        this.id = id;
        this.url = url;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
