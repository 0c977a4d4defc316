package com.daltara.ejingwu.standard.upload.listener;

/**
 * Called once after every write, with the running byte count.
 */
public interface UploadProgressListener {
    /**
     * @param bytesWritten 已上传的字节数
     * @param totalBytes   上传文件的总字节数
     * @param done         true:上传完成
     */
    void onProgress(long bytesWritten, long totalBytes, boolean done);
}
