/*
 * A fixed-height title bar built as a FrameLayout with three slots. Each slot gets both a TextView
 * and an ImageView up front, all hidden. setTitle and setIcon reveal the one asked for, indexed by
 * WhichPlace's ordinal. A red count badge is created in the top-right corner the first time
 * setRightNotifyTv is called, and reused after that.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题栏：左、中、右三个位置，可放文字或图标
 */
public class TitleLayout extends FrameLayout {

    /**
     * Declaration order matters: ordinals 0, 1 and 2 index titles, icons and the gravities array
     * in the constructor.
     */
    public enum WhichPlace {
        LEFT, CENTER, RIGHT
    }

    /**
     * Slots 0..2 follow WhichPlace order. The text and icon of a slot share one gravity, so
     * showing both draws them on top of each other.
     */
    private final TextView[] titles = new TextView[3];
    private final ImageView[] icons = new ImageView[3];
    private TextView notifyTv;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF1E6FD9);
        // 48dp in pixels, which is 144 at density 3.0. It sets the title height, the square icon
        // size and every padding below.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int[] gravities = {Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.CENTER, Gravity.RIGHT | Gravity.CENTER_VERTICAL};
        for (int i = 0; i < 3; i++) {
            titles[i] = new TextView(context);
            titles[i].setTextColor(Color.WHITE);
            // The center title is 18sp and the side titles are 15sp.
            titles[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 1 ? 18 : 15);
            titles[i].setGravity(Gravity.CENTER_VERTICAL);
            // The side padding is a quarter of the bar height, 36px at density 3.0.
            titles[i].setPadding(height / 4, 0, height / 4, 0);
            titles[i].setVisibility(GONE);
            addView(titles[i], new LayoutParams(LayoutParams.WRAP_CONTENT, height, gravities[i]));
            icons[i] = new ImageView(context);
            // Icons are height-by-height squares with a quarter-height inset on every side, so the
            // image gets half the bar; at 144px that is 72px.
            icons[i].setPadding(height / 4, height / 4, height / 4, height / 4);
            icons[i].setVisibility(GONE);
            addView(icons[i], new LayoutParams(height, height, gravities[i]));
        }
    }

    public void setTitle(String title, WhichPlace place) {
        setTitle(title, place, null);
    }

    public void setTitle(String title, WhichPlace place, View.OnClickListener listener) {
        // WhichPlace's ordinal picks the slot, so LEFT uses index 0.
        TextView view = titles[place.ordinal()];
        view.setText(title);
        // Showing the text never hides an icon in the same slot, and a null listener replaces any
        // earlier one.
        view.setVisibility(VISIBLE);
        view.setOnClickListener(listener);
    }

    public void setIcon(int drawableRes, WhichPlace place, View.OnClickListener listener) {
        ImageView view = icons[place.ordinal()];
        view.setImageResource(drawableRes);
        view.setVisibility(VISIBLE);
        view.setOnClickListener(listener);
    }

    /**
     * 右侧的文字
     */
    public View getRightView() {
        // Returns the right text view even when it is hidden and has no title.
        return titles[WhichPlace.RIGHT.ordinal()];
    }

    /**
     * 右侧图标角上的未读数，为空或 0 时不显示
     */
    public void setRightNotifyTv(String count) {
        // The badge is built once and reused; later calls only change its text and visibility.
        if (notifyTv == null) {
            // The badge is 16dp high. A radius of half that gives round ends, and the minimum
            // width of the same size keeps a single digit circular.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(size / 2f);
            notifyTv = new TextView(getContext());
            notifyTv.setBackground(badge);
            notifyTv.setTextColor(Color.WHITE);
            notifyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            notifyTv.setGravity(Gravity.CENTER);
            notifyTv.setMinWidth(size);
            notifyTv.setPadding(size / 4, 0, size / 4, 0);
            // Pinned to the top-right corner and inset by a quarter of the badge size, 4dp, from
            // both edges.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.RIGHT | Gravity.TOP);
            params.topMargin = size / 4;
            params.rightMargin = size / 4;
            addView(notifyTv, params);
        }
        notifyTv.setText(count);
        // Hidden for null, empty or exactly "0"; a string such as "00" still shows.
        notifyTv.setVisibility(TextUtils.isEmpty(count) || "0".equals(count) ? GONE : VISIBLE);
    }
}
