/*
 * Subclass of the cube-views PtrClassicFrameLayout that only passes on the layout-inflation
 * constructor and adds no behaviour of its own.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 下拉刷新布局
 */
public class EjingwuPullToRefreshLayout extends PtrClassicFrameLayout {

    public EjingwuPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
