/*
 * Describes a recorded video file: its ids, thumbnails, crypto key, duration, type, state, circle
 * visibility, operator, device, time, name and a read flag.
 */
package com.valvirex.sdk.rest.model;

/**
 * 录像文件
 */
public class VodFile {
    private long fileId;
    private long favoriteId;
    private String thumbnail;
    /**
     * httpThumbnail can be set but has no getter here, while thumbnail can only be read.
     */
    private String httpThumbnail;
    /**
     * cryptoKey has only a getter, so this class never changes it.
     */
    private String cryptoKey;
    private long duration;
    private int type;
    private int state;
    private boolean openToCircle;
    private long operator;
    /**
     * operator and device are plain long ids, so each reads 0 when unset.
     */
    private long device;
    private long timestamp;
    private String displayName;
    /**
     * hasRead is the only field with both a getter and a setter, so it is the one value a caller
     * can change.
     */
    private boolean hasRead;

    public long getFileId() {
        return fileId;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setHttpThumbnail(String httpThumbnail) {
        this.httpThumbnail = httpThumbnail;
    }

    public String getCryptoKey() {
        return cryptoKey;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public boolean isOpenToCircle() {
        return openToCircle;
    }

    public long getOperator() {
        return operator;
    }

    public long getDevice() {
        return device;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
