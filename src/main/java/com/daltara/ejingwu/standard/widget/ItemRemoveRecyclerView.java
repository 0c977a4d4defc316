/*
 * One state machine, handleTouch, runs from both onInterceptTouchEvent and onTouchEvent, so
 * swipe-to-delete works whether a touch lands on a row's child view or on the row itself.
 * ACTION_DOWN records the start point, the touched row, its adapter position and the delete
 * button's width. A mostly horizontal move past the touch slop drags the row with scrollTo, and
 * ACTION_UP snaps it open or closed or handles a tap. Only one row can be open; while it is, every
 * gesture is consumed and ends by closing it.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.daltara.ejingwu.standard.R;

/**
 * 可左滑删除的列表：行内 id 为 item_delete 的删除按钮放在行的右侧边界外，
 * 左滑行露出它，点它回调 onDeleteClick；点击这类行回调 onItemClick。位置为适配器位置（含头部）。
 */
public class ItemRemoveRecyclerView extends RecyclerView {

    private final int touchSlop;
    private OnItemClickListener listener;
    /** 本次按下的行 */
    private View touchedRow;
    /** 已滑开的行 */
    private View openRow;
    /**
     * Zero means the touched row has no delete button, which turns off both dragging and
     * onItemClick for that row.
     */
    private int deleteWidth;
    private int position;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean dragging;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return handleTouch(e, false) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return handleTouch(e, true) || super.onTouchEvent(e);
    }

    /**
     * 返回 true 表示本事件由滑动删除处理；fromTouch 为 false 时事件来自拦截，行内子控件已处理点击
     */
    private boolean handleTouch(MotionEvent e, boolean fromTouch) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                dragging = false;
                touchedRow = findChildViewUnder(x, y);
                position = touchedRow == null ? NO_POSITION : getChildAdapterPosition(touchedRow);
                View deleteView = touchedRow == null ? null : touchedRow.findViewById(R.id.item_delete);
                deleteWidth = deleteView == null ? 0 : deleteView.getWidth();
                // While a row is open the whole gesture is taken over, so the next tap closes it
                // instead of reaching the rows.
                return openRow != null;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - x;
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    moved = true;
                    // Direction is decided once, at the first move past the slop. Example: with a
                    // slop of 8, dx 20 and dy 5 start a drag, while a mostly vertical start leaves
                    // the list to scroll.
                    dragging = openRow == null && deleteWidth > 0 && Math.abs(dx) > Math.abs(y - downY);
                }
                if (dragging) {
                    // Clamped to 0..deleteWidth: with a 120-pixel button, a 200-pixel swipe stops
                    // at 120 and a rightward swipe stays at 0.
                    touchedRow.scrollTo((int) Math.max(0, Math.min(dx, deleteWidth)), 0);
                }
                return dragging || openRow != null;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // 滑过一半则展开，否则收回
                    boolean open = touchedRow.getScrollX() > deleteWidth / 2;
                    touchedRow.scrollTo(open ? deleteWidth : 0, 0);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                if (openRow != null) {
                    // 已有展开的行：点其删除按钮则删除，其他点击只收回
                    if (!moved && touchedRow == openRow && x >= openRow.getRight() - deleteWidth && listener != null) {
                        listener.onDeleteClick(position);
                    }
                    openRow.scrollTo(0, 0);
                    openRow = null;
                    return true;
                }
                // Reported only from onTouchEvent, that is, when no child view took the tap. Rows
                // without a delete button never get onItemClick here.
                if (fromTouch && !moved && deleteWidth > 0 && position != NO_POSITION && listener != null) {
                    listener.onItemClick(touchedRow, position);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled drag snaps the row back closed.
                    touchedRow.scrollTo(0, 0);
                }
                return false;
            default:
                return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(int position);
    }
}
