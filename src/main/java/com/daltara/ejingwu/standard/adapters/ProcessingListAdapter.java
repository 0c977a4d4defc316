/*
 * Binds to-do items to rows: a thumbnail, the name, the formatted update time, and an event-type
 * label taken from the item's type code. The constructor passes no data, so items have to be
 * supplied to the adapter later.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ToDoListBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

/**
 * description: 待办列表
 */

public class ProcessingListAdapter extends BaseQuickAdapter<ToDoListBean, BaseViewHolder> {

    public ProcessingListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoListBean item) {
        ImageView headImage = helper.getView(R.id.iv_head_image);
        Context context = helper.getConvertView().getContext();
        // The image URL is loaded with a rectangular placeholder.
        GlideUtils.loadImage(context, CommonUtils.getAbsoluteUrl(item.getImage()),
                R.drawable.default_rectangle_pic, headImage);

        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_time, DateUtil.formatDate(item.getUpdateTime()));

        // An unknown or null type code leaves the label empty. equals is called on the constant,
        // so a null typeCode does not throw.
        String eventType = "";
        String typeCode = item.getTypeCode();
        if ("consult".equals(typeCode)) {//咨询
            eventType = context.getString(R.string.consult_service);
        } else if ("message".equals(typeCode)) {//留言
            eventType = context.getString(R.string.comment);
        } else if ("study".equals(typeCode)) {//我学习的
            eventType = context.getString(R.string.i_learn);
            // Study items always show the fixed policy picture. This load is started after the URL
            // load, so it replaces the thumbnail.
            GlideUtils.loadImage(context, R.drawable.default_pic_policy_drumbeating, headImage);

        }
        helper.setText(R.id.tv_event_type, eventType);
    }
}
