/*
 * Shows each sub-department of a handover unit as one row of a single-choice list. ArrayAdapter
 * inflates or recycles the row, and this class then replaces the row text with the department
 * name.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;

import java.util.ArrayList;

/**
 * 移交目标部门列表（单选）
 */
public class HandoverSubDeptAdapter extends ArrayAdapter<HandoverUnitBean.SubDeptsBean> {

    /**
     * ArrayAdapter works on the list it is given. Changes made to that list later appear only
     * after notifyDataSetChanged.
     */
    public HandoverSubDeptAdapter(Context context, ArrayList<HandoverUnitBean.SubDeptsBean> subDepts) {
        super(context, R.layout.item_handover_sub_dept, subDepts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of item_handover_sub_dept must itself be a TextView for this cast to work. The
        // toString text that super writes is overwritten on the next line.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
