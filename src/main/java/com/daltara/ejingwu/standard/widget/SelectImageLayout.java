/*
 * One image slot with a hint label and a delete button. imagePath decides what a tap means: an
 * empty slot asks for capture, but only when enabled; a filled slot asks for browsing even when
 * disabled. setImagePath is the central update. It shows the default resource or loads the path
 * through GlideUtils, rounded when requested, then sets the delete and hint visibility from the
 * path and the enable flag. deleteImage goes through setImagePath(null) and reports the removed
 * path.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.GlideUtils;

/**
 * 图片选择框：无图时显示默认图，可用时点击回调 onCapture 去选图；有图时点击回调 onBrowser，
 * 可用时显示删除按钮。图片路径可以是本地文件路径或网络地址
 */
public class SelectImageLayout extends FrameLayout implements View.OnClickListener {

    private final ImageView imageView;
    private final View hintView;
    private final View deleteView;
    private String imagePath;
    /**
     * Shown whenever imagePath is empty, and also passed to the non-rounded load. It is 0 until
     * setDefaultImageResId is called.
     */
    private int defaultImageResId;
    /**
     * Read only when setImagePath loads a non-empty path, so it must be set before the path to
     * affect that image.
     */
    private boolean isRoundCorner;
    private boolean enable = true;
    private SelectImageListener selectImageListener;

    public SelectImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_select_image, this);
        imageView = (ImageView) findViewById(R.id.iv_select_image);
        hintView = findViewById(R.id.tv_select_image_hint);
        deleteView = findViewById(R.id.tv_delete_image);
        imageView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public void setIsRoundCorner(boolean isRoundCorner) {
        this.isRoundCorner = isRoundCorner;
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
        // Swaps the visible image only while the slot has no picture; a loaded picture is left as
        // it is.
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * 不可用时不能选图，已有的图仍可查看
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        // The hint appears only for an empty, enabled slot. setImagePath calls this method at its
        // end to refresh it.
        hintView.setVisibility(enable && TextUtils.isEmpty(imagePath) ? VISIBLE : GONE);
    }

    public void setSelectImageListener(SelectImageListener listener) {
        selectImageListener = listener;
    }

    public void setImagePath(String path) {
        imagePath = path;
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(defaultImageResId);
            hideDelete();
        } else if (isRoundCorner) {
            // The corner radius is 4dp in pixels, which is 12 at density 3.0.
            GlideUtils.loadCornerImage(getContext(), imageView, path, (int) (4 * getResources().getDisplayMetrics().density));
        } else {
            GlideUtils.loadImage(getContext(), path, defaultImageResId, imageView);
        }
        // The delete button is shown only for a non-empty path while enabled. With an empty path
        // it was hidden above.
        if (!TextUtils.isEmpty(path) && enable) {
            showDelete();
        }
        // Refreshes the hint for the new path while keeping the current enable flag.
        setEnable(enable);
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * 清除图片，原来有图时回调 onDelete
     */
    public void deleteImage() {
        // The old path is saved first because setImagePath(null) overwrites it, and the callback
        // needs it.
        String path = imagePath;
        setImagePath(null);
        // Clearing a slot that was already empty makes no callback.
        if (!TextUtils.isEmpty(path) && selectImageListener != null) {
            selectImageListener.onDelete(this, path);
        }
    }

    public void hideDelete() {
        deleteView.setVisibility(GONE);
    }

    public void showDelete() {
        deleteView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Delete works whether or not the slot is enabled.
        if (v == deleteView) {
            deleteImage();
        } else if (selectImageListener != null) {
            // A filled slot always browses, even when disabled. An empty, disabled slot ignores
            // the tap.
            if (!TextUtils.isEmpty(imagePath)) {
                selectImageListener.onBrowser(this, imagePath);
            } else if (enable) {
                selectImageListener.onCapture(this, CaptureMode.CAMERA_OR_ALBUM);
            }
        }
    }

    /**
     * 选图方式
     */
    public enum CaptureMode {
        // 拍照或从相册选择，由使用者弹出选择面板
        CAMERA_OR_ALBUM
    }

    public interface SelectImageListener {
        void onDelete(SelectImageLayout view, String path);

        void onBrowser(SelectImageLayout view, String path);

        void onCapture(SelectImageLayout view, CaptureMode mode);
    }
}
