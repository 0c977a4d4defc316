/*
 * Lists regions by name in item_only_string rows. setData swaps in a whole new list and redraws.
 * getBean returns the typed WhereBean at a position, so callers avoid casting the result of
 * getItem.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.WhereBean;

import java.util.List;

/**
 * 地区列表，每行显示地区名
 */
public class WhereAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list must be non-null whenever the adapter is attached, because getCount calls size on
     * it directly.
     */
    private List<WhereBean> data;

    public WhereAdapter(Context context, List<WhereBean> data, int level) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the reference instead of copying into the old list, then notifies so the view
     * queries the count and rows again.
     */
    public void setData(List<WhereBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public WhereBean getBean(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id is tied to a region only while the list order
        // holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent and reused otherwise. The name is rewritten on
            // every call, so a reused row never shows the previous region.
            convertView = View.inflate(context, R.layout.item_only_string, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(data.get(position).getName());
        return convertView;
    }
}
