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

    public enum Status {
        UPLOAD, UPLOAD_FAIL, UPLOAD_SUCCED;

        public String getStatus() {
            return name();
        }
    }
}
