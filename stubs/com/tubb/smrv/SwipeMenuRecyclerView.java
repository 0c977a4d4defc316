/*
 * Stand-in for SwipeMenuRecyclerView (com.tubb.smrv, not served by any registry reached here).
 * The app uses it only as a RecyclerView, so it is one.
 */
package com.tubb.smrv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * No swipe menus here, unlike the library's view.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
