/*
 * Binds each consultation message to a list row: the sender's round avatar, the content, the
 * formatted update time, and a status icon, label and color chosen from the numeric status.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * description: 我的咨询
 */

public class MyConsultServiceAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Passed in by the caller and kept with the adapter.
     */
    private int consultType;

    public MyConsultServiceAdapter(int layoutResId, List<MessageInfo> data, int consultType) {
        super(layoutResId, data);
        this.consultType = consultType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        ImageView consultIv = helper.getView(R.id.consult_iv);
        TextView consultContent = helper.getView(R.id.consult_title_tv);
        TextView consultTime = helper.getView(R.id.consult_time_tv);
        // An empty or missing avatar falls back to the default head image.
        GlideUtils.loadCircleImage(mContext, consultIv, CommonUtils.getAbsoluteUrl(item.getUserImg()),
                R.drawable.default_head_image);
        consultContent.setText(item.getContent());
        consultTime.setText(DateUtil.formatDate(item.getUpdateTime()));

        ImageView statusIcon = helper.getView(R.id.status_iv);
        TextView status = helper.getView(R.id.status_tv);
        // Status codes: 1 means waiting for evaluation, 2 means waiting for a reply, 3 means
        // evaluated. Each code sets its own icon, label and color together.
        int state = item.getStatus();
        // Only statuses 1 to 3 change these three views.
        if (state == 1) {
            statusIcon.setImageResource(R.drawable.status_wait_evaluate);
            status.setText(mContext.getString(R.string.wait_evaluate));
            status.setTextColor(mContext.getResources().getColor(R.color.color_authfail));
        } else if (state == 2) {
            statusIcon.setImageResource(R.drawable.status_wait_handle);
            status.setText(mContext.getString(R.string.wait_reply));
            status.setTextColor(mContext.getResources().getColor(R.color.basic_color));
        } else if (state == 3) {
            statusIcon.setImageResource(R.drawable.status_handled);
            status.setText(mContext.getString(R.string.has_evaluated));
            status.setTextColor(mContext.getResources().getColor(R.color.color_authed));
        }
    }

}
