/*
 * Describes an album record with its operator, terminal, time and item count, plus an ORMLite
 * ForeignCollection of AlbumItem.
 */
package com.valvirex.sdk.rest.model;

import com.j256.ormlite.dao.ForeignCollection;

/**
 * 相册
 */
public class Album {
    private String recordid;
    /**
     * count is stored on its own and is not computed from items here.
     */
    private long count;
    private long operator;
    private long nemoid;
    private long timestamp;
    private ForeignCollection<AlbumItem> items;
    /**
     * The read flag is the only field with a setter, so it is the only state a caller can change.
     */
    private boolean hasRead;

    public String getRecordid() {
        return recordid;
    }

    public long getCount() {
        return count;
    }

    public long getOperator() {
        return operator;
    }

    public long getNemoid() {
        return nemoid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ForeignCollection<AlbumItem> getItems() {
        return items;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
