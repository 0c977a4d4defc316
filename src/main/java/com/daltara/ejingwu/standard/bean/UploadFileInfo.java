/*
 * Carries one file through an upload: callers set path and fileKey before handing a list to
 * UploadUtils, and read uploadUrl only after the success callback, since it stays null until then.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 待上传的文件：本地路径、表单名（fileKey），上传成功后由 UploadUtils 填入服务端返回的地址
 */
public class UploadFileInfo {
    private String path;
    private String fileKey;
    private String uploadUrl;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
