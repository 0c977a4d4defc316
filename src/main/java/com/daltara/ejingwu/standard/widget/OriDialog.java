/*
 * Builds a two-button prompt from the dialog_ori layout. The constructor finds the four text
 * views, fills the title, content and both button labels once, and hands the buttons to
 * BaseDialog.bindButtons; the setters afterwards only restyle views that are already filled.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;

/**
 * 通用提示框：标题（可为空则隐藏）、内容、确定和取消按钮
 */
public class OriDialog extends BaseDialog {

    private final TextView titleTv;
    private final TextView contentTv;
    private final TextView enterTv;
    private final TextView cancelTv;

    public OriDialog(Context context, String title, String content, String enterText, String cancelText) {
        super(context, R.layout.dialog_ori);
        titleTv = (TextView) findViewById(R.id.tv_title);
        contentTv = (TextView) findViewById(R.id.tv_content);
        enterTv = (TextView) findViewById(R.id.tv_enter);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        titleTv.setText(title);
        // A null or empty title collapses the title view with GONE rather than leaving a blank
        // row, though the text is still set first.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentTv.setText(content);
        enterTv.setText(enterText);
        cancelTv.setText(cancelText);
        bindButtons(enterTv, cancelTv);
    }

    public void setTitleTextColor(int color) {
        titleTv.setTextColor(color);
    }

    public void setContentTextGravity(int gravity) {
        contentTv.setGravity(gravity);
    }

    /**
     * 内容字号，单位 sp
     */
    public void setContentTextSize(float size) {
        // The value is read as scaled pixels, so 14 gives 14sp and follows the system font scale.
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setCancelTextColor(int color) {
        cancelTv.setTextColor(color);
    }
}
