/*
 * An image view that clips its own drawing to a rounded rectangle the size of the view, with the
 * radius set at runtime.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt every frame from the current size and radius, so a resize or
        // setCornerRadius shows on the next draw; a radius of 0 yields a plain rectangle.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // The clip is set before super draws the image, so the image is drawn already cut to the
        // corners.
        super.onDraw(canvas);
    }
}
