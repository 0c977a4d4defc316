package com.daltara.ejingwu.standard.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.bean.UploadFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadUtilsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void anUploadedFileComesBackFromTheUrlUnderItsKey() throws Exception {
        byte[] content = new byte[30000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        File file = new File(FileUtils.getImageCacheDir(RuntimeEnvironment.getApplication()) + "card.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        UploadFileInfo info = new UploadFileInfo();
        info.setPath(file.getPath());
        info.setFileKey("cardImg1");
        final List<Object> got = new ArrayList<>();
        final long[] progress = new long[2];
        // The callers' placeholder host gives way to the server setting's base.
        new UploadUtils(new UploadUtils.OnUploadListener() {
            @Override
            public void onUploadSuccess(List<UploadFileInfo> fileInfoList) {
                got.add(fileInfoList);
            }

            @Override
            public void onUploadFail() {
                got.add("fail");
            }

            @Override
            public void onUploadProcess(long uploadSize, long totalSize) {
                progress[0] = uploadSize;
                progress[1] = totalSize;
            }
        }).uploadFilesByOkHttp(Collections.singletonList(info), "https://files.example/file/upload/files.do");
        TestServer.waitUntil(() -> !got.isEmpty());

        assertTrue(got.get(0) instanceof List);
        // Progress came through ProgressRequestBody, to the whole multipart body.
        assertTrue(progress[1] > content.length && progress[0] == progress[1]);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(info.getUploadUrl()).build())
                .execute().body().bytes();
        assertArrayEquals(content, served);
    }
}
