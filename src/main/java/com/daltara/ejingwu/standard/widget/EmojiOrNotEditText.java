/*
 * Adds one more InputFilter to the end of the array already set during inflation, then installs
 * the larger array.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.daltara.ejingwu.standard.utils.CommonUtils;

import java.util.Arrays;

/**
 * 输入框：不接受表情符号，输入的表情被丢弃（布局里设的其他过滤如最大长度保留）
 */
public class EmojiOrNotEditText extends EditText {

    public EmojiOrNotEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filters = getFilters();
        filters = Arrays.copyOf(filters, filters.length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted chunk is checked as one string. When isEmoji reports true,
                // returning "" drops the whole chunk; returning null keeps the input as typed.
                return CommonUtils.isEmoji(source.subSequence(start, end).toString()) ? "" : null;
            }
        };
        setFilters(filters);
    }
}
