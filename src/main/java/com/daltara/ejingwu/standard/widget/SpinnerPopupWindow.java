/*
 * Wraps a PopupWindow that holds a single ListView backed by SpinnerAdapter. refreshData replaces
 * the rows and the selected index. A row tap marks it selected in the adapter, reports its
 * position to the listener, then closes the popup. This class is not itself a window, so callers
 * show it through showAtLocation.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daltara.ejingwu.standard.adapters.SpinnerAdapter;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

import java.util.List;

/**
 * 从底部弹出的选择列表，点选一项后关闭
 */
public class SpinnerPopupWindow implements AdapterView.OnItemClickListener {

    private final PopupWindow popupWindow;
    private final SpinnerAdapter adapter;
    private SpinnerAdapter.OnItemSelectListener itemListener;

    public SpinnerPopupWindow(Context context) {
        // The window is created without content or size; both are set below.
        popupWindow = new PopupWindow(context);
        adapter = new SpinnerAdapter(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        popupWindow.setContentView(listView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with outside touches enabled, a tap outside the
        // list closes the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Focusable lets the list take key input, including back to close.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void refreshData(List<DictionaryBean> data, int selected) {
        adapter.setData(data, selected);
    }

    public void setItemListener(SpinnerAdapter.OnItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is updated first, then the listener gets the position, and the window is
        // closed last.
        adapter.setSelected(position);
        if (itemListener != null) {
            itemListener.onItemSelected(position);
        }
        popupWindow.dismiss();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
