/*
 * Provides one eagerly created instance that keeps the application context passed to init.
 */
package android.utils.imagecache;

import android.content.Context;

/**
 * 图片加载器，SDK 初始化时取得
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private Context context;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Calling init again replaces the stored context.
        this.context = context.getApplicationContext();
    }
}
