/*
 * getItemOffsets reserves space after each child and onDraw paints a divider into that same space,
 * so the two must agree on size and side. With no drawable, a light grey rect is drawn with a
 * thickness taken from the screen density. With a drawable, its intrinsic height or width sets the
 * thickness. When drawLast is false, the last adapter item gets neither the gap nor the line.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线，orientation 为 1 时画在每行下方，为 0 时画在每列右侧；
 * 给了 drawable 时用它来画，粗细取它的固有高度（或宽度）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int orientation;
    private final int size;
    private Drawable divider;
    private boolean drawLast = true;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // Density is truncated, with a floor of 1: a density of 2.75 gives 2 pixels and 0.75 gives
        // 1.
        this.size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE0E0E0);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        this(context, orientation, drawableRes, true);
    }

    /**
     * drawLast 为 false 时最后一行之后不画分割线
     */
    public DividerItemDecoration(Context context, int orientation, int drawableRes, boolean drawLast) {
        this.orientation = orientation;
        this.divider = context.getResources().getDrawable(drawableRes);
        // A drawable with no intrinsic size reports -1, and Math.max still gives it a 1-pixel gap.
        this.size = Math.max(1, orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
        this.drawLast = drawLast;
    }

    private boolean isLast(RecyclerView parent, View child) {
        // Compares with the adapter's item count, so only the true last item is skipped, not
        // merely the last visible child.
        return !drawLast && parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(parent, child)) {
                continue;
            }
            // The bounds sit right below the child's bottom edge (or right of its right edge),
            // inside the offset reserved in getItemOffsets.
            Rect bounds = orientation == LinearLayoutManager.VERTICAL ? new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size)
                    : new Rect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            if (divider != null) {
                divider.setBounds(bounds);
                divider.draw(canvas);
            } else {
                canvas.drawRect(bounds, paint);
            }
        }
    }
}
