/*
 * Tracks one in-progress upload of a list of file paths for a terminal, with a status string set
 * through the nested Status enum.
 */
package com.valvirex.sdk.rest.model;

import java.util.List;

/**
 * 上传中的文件
 */
public class UploadFile {
    private long id;
    private long nemoId;
    private String recordid;
    private String status;
    private List<String> uploadFiles;

    /** 新的上传，id 取自当前时间，也是它的排序时间 */
    public UploadFile(long nemoId, List<String> uploadFiles) {
        // Two uploads created in the same millisecond get the same id.
        this.id = System.currentTimeMillis();
        this.nemoId = nemoId;
        this.uploadFiles = uploadFiles;
        // Every new upload starts at UPLOAD; setStatus later stores UPLOAD_FAIL or UPLOAD_SUCCED.
        this.status = Status.UPLOAD.getStatus();
    }

    public long getId() {
        return id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public String getRecordid() {
        return recordid;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getUploadFiles() {
        return uploadFiles;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    /**
     * Stores the enum's name, so getStatus then returns a string such as UPLOAD_FAIL; passing null
     * throws NullPointerException.
     */
    public void setStatus(Status status) {
        this.status = status.getStatus();
    }

    public enum Status {
        UPLOAD, UPLOAD_FAIL, UPLOAD_SUCCED;

        public String getStatus() {
            // Returns the constant's name, so renaming a constant changes the stored status text.
            return name();
        }
    }
}
