/*
 * A vertical A–Z strip. Its height is split into 26 equal cells, onDraw paints one letter per
 * cell, and touch handling maps the finger's y to a cell and reports that cell's letter. lastIndex
 * stops a drag from reporting the same letter repeatedly and is reset when the finger lifts or the
 * gesture is cancelled.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧的 A-Z 字母索引条，手指按到或滑过某个字母时回调
 */
public class QuickIndexBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchLetterListener {
        void onTouchLetter(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterListener listener;
    /**
     * -1 means no letter has been reported in the current gesture.
     */
    private int lastIndex = -1;

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterListener(OnTouchLetterListener listener) {
        this.listener = listener;
    }

    private float cellHeight() {
        // A bar 520px tall gives 20px per letter.
        return (float) getHeight() / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text size is 80% of the cell height or of the bar width, whichever is smaller, so
        // letters fit both ways.
        paint.setTextSize(Math.min(cellHeight() * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits at 0.8 of its cell, so letter i rests near the bottom of its
            // slot. With 20px cells, B (i = 1) is drawn at y = 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight() * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            lastIndex = -1;
            return true;
        }
        // With 20px cells, y = 45 gives index 2, which is C. The cast truncates toward zero, so y
        // = -5 still gives 0, while a y past the bottom gives 26 or more and is ignored below.
        int index = (int) (event.getY() / cellHeight());
        // Only a change of cell fires the listener, so holding or sliding within one letter
        // reports it once.
        if (index >= 0 && index < LETTERS.length && index != lastIndex) {
            lastIndex = index;
            if (listener != null) {
                listener.onTouchLetter(LETTERS[index]);
            }
        }
        // Every event is consumed so the bar keeps getting move events for the whole drag.
        return true;
    }
}
