/*
 * Describes a marked event on a terminal, linked to a favorite record through favoriteId.
 */
package com.valvirex.sdk.rest.model;

/**
 * 关键事件：终端上标出的一段录像
 */
public class KeyNemoEvent {
    private long id;
    private long nemoId;
    private long favoriteId;
    private String name;
    private long timestamp;
    /**
     * played can be set but has no getter here, so this flag is write-only in this class.
     */
    private boolean played;

    public long getId() {
        return id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
