/*
 * Shows each department as a row holding only its name, so the layout passed in must contain a
 * tv_dept_name text view.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Dept;

import java.util.List;

public class ChooseHandleUnitAdapter extends BaseQuickAdapter<Dept, BaseViewHolder> {
    public ChooseHandleUnitAdapter(int layoutResId, List<Dept> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Dept item) {
        helper.setText(R.id.tv_dept_name, item.getName());
    }
}
