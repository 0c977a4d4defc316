/*
 * Builds one multipart POST from a list of UploadFileInfo, sends it asynchronously on a shared
 * OkHttpClient, and reports progress and the outcome to the listener. Progress comes from a
 * wrapping request body made by ProgressRequestBodyFactory. Both progress and results are posted
 * to the main thread through one Handler. On success each UploadFileInfo is changed in place with
 * its returned address, so the list passed in is the same list handed back.
 */
package com.daltara.ejingwu.standard.utils;

import android.os.Handler;
import android.os.Looper;

import com.daltara.ejingwu.standard.bean.UploadFileInfo;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;
import com.daltara.ejingwu.standard.upload.factory.ProgressRequestBodyFactory;
import com.daltara.ejingwu.standard.upload.listener.UploadProgressListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：以 multipart 表单提交，每个文件的表单名为它的 fileKey；服务端返回
 * {"code":0,"data":{fileKey: 文件地址}}，地址填入对应 UploadFileInfo 的 uploadUrl。
 * 上传进度和结果都在主线程回调 OnUploadListener
 */
public class UploadUtils {

    /**
     * Shared by all instances, so every upload reuses one client's connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final OnUploadListener listener;

    /**
     * Bound to the main looper because OkHttp callbacks run on its dispatcher threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UploadUtils(OnUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 上传文件。url 不在应用设置的服务端地址下时，只取它的路径，接在服务端地址后面
     */
    public void uploadFilesByOkHttp(final List<UploadFileInfo> fileInfoList, String url) {
        String serverUrl = DaltaraApplicationLike.getInstance().getServerUrl();
        if (!url.startsWith(serverUrl)) {
            url = serverUrl + HttpUrl.parse(url).encodedPath().substring(1);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (UploadFileInfo fileInfo : fileInfoList) {
            File file = new File(fileInfo.getPath());
            // Extensions the JDK does not know fall back to application/octet-stream below.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // Files that share a fileKey become separate parts under one name, and each then
            // receives the single address returned for that key.
            builder.addFormDataPart(fileInfo.getFileKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        RequestBody body = ProgressRequestBodyFactory.createRequestBody(builder.build(), new UploadProgressListener() {
            @Override
            public void onProgress(final long bytesWritten, final long totalBytes, boolean done) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadProcess(bytesWritten, totalBytes);
                    }
                });
            }
        });
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any network error is reported only as a plain failure, with no detail.
                postResult(false, fileInfoList);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try {
                    // Unparsable JSON, a missing code or a non-object data field throws into the
                    // catch and counts as failure. A non-zero code also fails.
                    JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    if (reply.get("code").getAsInt() == 0 && reply.get("data").isJsonObject()) {
                        JsonObject data = reply.getAsJsonObject("data");
                        for (UploadFileInfo fileInfo : fileInfoList) {
                            JsonElement uploadUrl = data.get(fileInfo.getFileKey());
                            // A file whose key is absent or JSON null gets a null uploadUrl, yet
                            // the upload as a whole still counts as a success.
                            fileInfo.setUploadUrl(uploadUrl != null && !uploadUrl.isJsonNull() ? uploadUrl.getAsString() : null);
                        }
                        success = true;
                    }
                } catch (Exception e) {
                    // 返回的不是约定的 JSON，按上传失败处理
                } finally {
                    // Closing here releases the connection even when parsing throws.
                    response.close();
                }
                postResult(success, fileInfoList);
            }
        });
    }

    private void postResult(final boolean success, final List<UploadFileInfo> fileInfoList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onUploadSuccess(fileInfoList);
                } else {
                    listener.onUploadFail();
                }
            }
        });
    }

    public interface OnUploadListener {
        void onUploadSuccess(List<UploadFileInfo> fileInfoList);

        void onUploadFail();

        /**
         * @param uploadSize 已上传的字节数
         * @param totalSize  总字节数
         */
        void onUploadProcess(long uploadSize, long totalSize);
    }
}
