/*
 * Backs a dropdown of dictionary items and tracks one selected position, whose row text is drawn
 * in a different color. setData and setSelected both trigger a redraw through
 * notifyDataSetChanged. The list starts empty, so getCount works before setData is ever called.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的列表，选中项以主题色显示
 */
public class SpinnerAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final Context context;
    private List<DictionaryBean> data = new ArrayList<>();
    /**
     * The highlighted row index. A value outside 0 to count minus 1 highlights no row.
     */
    private int selected;

    public SpinnerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DictionaryBean> data, int selected) {
        // Null becomes an empty list, so getCount never calls size on null. A non-null list is
        // kept by reference, not copied.
        this.data = data == null ? new ArrayList<DictionaryBean>() : data;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DictionaryBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent, so layout_ attributes on the root of
            // item_only_string are not applied. Existing rows are reused.
            convertView = View.inflate(context, R.layout.item_only_string, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv);
        textView.setText(getItem(position).getName());
        // Example: after setData(list, 2), row 2 gets the first color and rows 0, 1 and 3 get the
        // second. Every call repaints the color, so a recycled row never keeps a stale highlight.
        textView.setTextColor(position == selected ? 0xFF1E6FD9 : 0xFF212121);
        return convertView;
    }
}
