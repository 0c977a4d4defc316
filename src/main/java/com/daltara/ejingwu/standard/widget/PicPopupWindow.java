/*
 * A bottom-anchored popup offering take-photo, pick-from-album or cancel. Every tap closes the
 * window first. The listener then learns which of the two picking actions was chosen, while cancel
 * only closes.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daltara.ejingwu.standard.R;

/**
 * 底部弹出的图片来源选择：拍照、从相册选择、取消；点选后关闭并回调
 */
public class PicPopupWindow extends PopupWindow implements View.OnClickListener {

    private final OnChoosePicListener listener;

    public PicPopupWindow(Context context, OnChoosePicListener listener) {
        // Inflated with a null parent, full width and content height. The final true makes the
        // window focusable, so it takes key input such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_choose_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        getContentView().findViewById(R.id.tv_take_photo).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_select_album).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this);
        // 有背景时点击窗口外部才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background drawable set just above, this lets a touch outside the
        // window close it.
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View parent) {
        // Anchored to the bottom of the window that holds parent, with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Closing happens for every item, including tv_cancel, which matches neither branch below.
        dismiss();
        if (v.getId() == R.id.tv_take_photo) {
            // The listener is used without a null check, so the constructor must receive a
            // non-null one.
            listener.onTakePhoto();
        } else if (v.getId() == R.id.tv_select_album) {
            listener.onSelectAlbum();
        }
    }

    public interface OnChoosePicListener {
        void onTakePhoto();

        void onSelectAlbum();
    }
}
