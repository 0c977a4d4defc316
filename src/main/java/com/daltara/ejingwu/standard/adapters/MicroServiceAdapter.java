/*
 * Fills a grid of micro-services, where each cell is a single TextView with the service name and
 * its icon drawn above the text.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MicroServiceBean;

import java.util.List;

/**
 * 微服务宫格：图标和名称
 */
public class MicroServiceAdapter extends ArrayAdapter<MicroServiceBean> {

    public MicroServiceAdapter(Context context, List<MicroServiceBean> services) {
        super(context, R.layout.item_micro_service, services);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super inflates or recycles item_micro_service, whose root must be a TextView, and fills
        // it with toString text before the name replaces it.
        TextView item = (TextView) super.getView(position, convertView, parent);
        item.setText(getItem(position).getName());
        // The icon goes in the top slot, and the zeros leave the left, right and bottom slots
        // empty. The icon is set again on every call, so a recycled cell never keeps another
        // service's icon.
        item.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).getIconRes(), 0, 0);
        return item;
    }
}
