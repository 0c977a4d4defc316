/*
 * Shows each online police service entry as a row with its name and the same small online-work
 * icon for every row. The context comes from the row's own view.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.DictionaryBean;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * description: 警务服务 警务在线
 */

public class OnlineServiceListAdapter extends BaseQuickAdapter<DictionaryBean, BaseViewHolder> {

    /**
     * The list is untyped but must hold DictionaryBean items, because convert receives them as
     * that type.
     */
    public OnlineServiceListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DictionaryBean item) {

        View rootView = helper.getConvertView();
        ImageView iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        Context context = rootView.getContext();
        // The icon does not depend on the item; only the title text varies.
        GlideUtils.loadImage(context, R.drawable.icon_work_online_small, iconImage);
        helper.setText(R.id.tv_title, item.getName());
    }
}
