/*
 * Holds a notification's id, content and time, plus two separate local flags for read and
 * finished.
 */
package com.valvirex.sdk.rest.model;

/**
 * 通知
 */
public class Notification {
    private String id;
    private String content;
    private long timestamp;
    private boolean hasRead;
    /**
     * Finished is tracked apart from read; setting one never changes the other.
     */
    private boolean hasFinished;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean hasFinished() {
        return hasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }
}
