/*
 * Renders each community entry as a one-line row with its name in the view with id tv. The
 * constructor accepts a null list, as its annotation states, and any layout holding a tv text view
 * will work.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CommunitysBean;

import java.util.List;

public class CommunitysAdapter extends BaseQuickAdapter<CommunitysBean, BaseViewHolder> {

    public CommunitysAdapter(@LayoutRes int layoutResId, @Nullable List<CommunitysBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommunitysBean item) {
        TextView tv = baseViewHolder.getView(R.id.tv);
        tv.setText(item.getName());
    }
}
