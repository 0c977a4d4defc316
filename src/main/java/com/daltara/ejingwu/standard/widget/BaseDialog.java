/*
 * Base for custom dialogs with no title bar and a transparent window background, so the layout's
 * own shape shows. Subclasses call bindButtons with their confirm and cancel views. Clicks and the
 * back key go to an OnClickEventListener if one is set; otherwise the dialog just dismisses.
 * setOnClickEventListener gives the listener a reference to this dialog, so its default cancel and
 * back handlers can dismiss it.
 */
package com.daltara.ejingwu.standard.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 对话框基类：无标题、透明背景，确定/取消/返回键交给 OnClickEventListener
 */
public class BaseDialog extends Dialog {

    protected OnClickEventListener listener;

    public BaseDialog(Context context, int layoutResId) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
        if (listener != null) {
            // The enclosing class may write the nested class's private field. A listener reused on
            // another dialog is rebound to that newer dialog.
            listener.dialog = this;
        }
    }

    /**
     * 给确定、取消按钮绑定点击事件；确定不自动关闭对话框，由监听自行决定
     */
    protected void bindButtons(View enterView, View cancelView) {
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickEnter();
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickCancel();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            // The listener fully replaces the default back behaviour; its base method dismisses
            // through the stored dialog.
            listener.onClickPhoneBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 点击事件；取消和返回键默认关闭对话框
     */
    public abstract static class OnClickEventListener {
        private Dialog dialog;

        public abstract void onClickEnter();

        public void onClickCancel() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void onClickPhoneBack() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
