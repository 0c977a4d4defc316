package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class EmojiOrNotEditText extends EditText {

    public EmojiOrNotEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
