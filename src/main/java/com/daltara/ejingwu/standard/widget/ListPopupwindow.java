/*
 * Full-width popup that shows a RecyclerView at the bottom of the window. Subclasses supply the
 * adapter through getadapter. The list is built on the first showPopupWindow and then reused, so
 * getadapter is called once per popup. Row taps go unchanged to the listener given to the
 * constructor.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * 从底部弹出的列表，列表的 adapter 由子类给出，点一行交给 OnPopupWindowItemClickListener
 */
public abstract class ListPopupwindow extends PopupWindow {

    public interface OnPopupWindowItemClickListener {
        void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final Context context;
    private final OnPopupWindowItemClickListener listener;

    public ListPopupwindow(Context context, OnPopupWindowItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    protected abstract BaseQuickAdapter getadapter();

    /**
     * 列表在第一次弹出时创建
     */
    public void showPopupWindow(View anchor) {
        // The content view stays null until the first show, which marks the list as not yet built.
        if (getContentView() == null) {
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            list.setAdapter(getadapter());
            list.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // listener is called without a check, so the constructor must receive a
                    // non-null one.
                    listener.OnPopupWindowItemClick(adapter, view, position);
                }
            });
            setContentView(list);
        }
        // The anchor only supplies the window token; the popup is placed at the bottom of the
        // window wherever the anchor sits.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
