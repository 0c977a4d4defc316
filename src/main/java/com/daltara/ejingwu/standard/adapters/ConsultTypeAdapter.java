/*
 * Shows dictionary entries as consultation types, one row each with the entry's name in the tv
 * view. The constructor takes a raw list, so the caller must pass only DictionaryBean items, or
 * binding a row fails with a class cast.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;

import java.util.List;

public class ConsultTypeAdapter extends BaseQuickAdapter<DictionaryBean, BaseViewHolder> {

    public ConsultTypeAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, DictionaryBean item) {
        TextView tv = baseViewHolder.getView(R.id.tv);
        tv.setText(item.getName());
    }
}
