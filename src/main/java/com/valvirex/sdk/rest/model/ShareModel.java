/*
 * Combines three kinds of shared content into one record, tagged by sotrageType. Its fields mirror
 * those of other models: uploadFiles as in UploadFile, then fileId, duration and a crypto key as
 * in VodFile, then recordid and items as in Album. Code that builds a record fills only the fields
 * for its kind through setters and leaves the rest at their defaults. Almost every member is a
 * setter, and only the timestamp can be read back in this class.
 */
package com.valvirex.sdk.rest.model;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.List;

/**
 * 分享（上传文件、录像、相册合在一起）
 */
public class ShareModel {
    /**
     * The spelling sotrageType is used here, in the setter and in the enum name; changing it
     * changes the public setSotrageType as well.
     */
    private SotrageType sotrageType;
    private String id;
    /**
     * count is an int here, while Album.count is a long, so an album count above 2147483647 would
     * need narrowing before it could be copied in.
     */
    private int count;
    private int state;
    private long operatorId;
    private String operatorName;
    private String operatorPicture;
    private long nemoId;
    private long timestamp;
    private String recordid;
    private List<String> uploadFiles;
    private long fileId;
    private String vodThumbnail;
    private String vodCryptoKey;
    private long duration;
    private int type;
    private boolean openToCircle;
    /**
     * Same ORMLite ForeignCollection of AlbumItem type as Album.items, so an album's collection
     * can be assigned directly.
     */
    private ForeignCollection<AlbumItem> items;

    public void setSotrageType(SotrageType sotrageType) {
        this.sotrageType = sotrageType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorPicture(String operatorPicture) {
        this.operatorPicture = operatorPicture;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    /**
     * timestamp is the only field with a getter, so it is the only value this class lets callers
     * read.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setUploadFiles(List<String> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setVodThumbnail(String vodThumbnail) {
        this.vodThumbnail = vodThumbnail;
    }

    public void setVodCryptoKey(String vodCryptoKey) {
        this.vodCryptoKey = vodCryptoKey;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOpenToCircle(boolean openToCircle) {
        this.openToCircle = openToCircle;
    }

    public void setItems(ForeignCollection<AlbumItem> items) {
        this.items = items;
    }

    /**
     * Tags which kind of content the record holds: UPLOADFILE, VODFILE or ALBUM.
     */
    public enum SotrageType {
        UPLOADFILE, VODFILE, ALBUM
    }
}
