/*
 * Holds a promotion's id, title and url, with a read flag as its only mutable state.
 */
package com.valvirex.sdk.rest.model;

/**
 * 推广活动
 */
public class Promotion {
    private long id;
    private String title;
    private String url;
    /**
     * Stays false until setHasRead is called.
     */
    private boolean hasRead;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
