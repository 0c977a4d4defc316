/*
 * Manages the image cache directory and deletes cache files by path.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * 缓存文件：拍照、裁剪后的图片存放在缓存的 image 目录中
 */
public class FileUtils {

    /**
     * 图片缓存目录，以路径分隔符结尾，后面直接接文件名；优先用外部缓存，相机应用才能写入
     */
    public static String getImageCacheDir(Context context) {
        File root = context.getExternalCacheDir();
        // Falls back to the internal cache when external storage is not available.
        File dir = new File(root != null ? root : context.getCacheDir(), "image");
        // The result is ignored; if creation fails, the returned path points to a directory that
        // does not exist.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 删除缓存文件，路径为空时不做任何事
     */
    public static void deleteCacheFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Whether the delete succeeds is not checked.
            new File(path).delete();
        }
    }
}
