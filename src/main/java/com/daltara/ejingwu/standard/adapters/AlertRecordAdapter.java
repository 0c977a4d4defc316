/*
 * Binds an alarm to a history row. The row has a status label with a leading icon, colour and
 * text, plus the alert time, a type icon and the description. The status label is built by hand
 * from resources because a compound drawable set this way needs explicit bounds before it is
 * drawn.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;

import java.util.List;

public class AlertRecordAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {
    public AlertRecordAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        TextView statusTv = helper.getView(R.id.alarm_status);
        // There are three cases: status 1 is done, status 6 is waiting for evaluation, and every
        // other status, including unknown ones, reads as waiting to be handled.
        if (item.getStatus() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_handled);
            // setCompoundDrawables draws nothing without bounds, so each branch sizes the drawable
            // to its minimum width and height first. The padding of 5 that follows is in pixels.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(drawable, null, null, null);
            statusTv.setCompoundDrawablePadding(5);
            statusTv.setTextColor(mContext.getResources().getColor(R.color.color_authed));
            statusTv.setText(mContext.getString(R.string.done));
        } else if (item.getStatus() == 6) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_wait_evaluate);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(drawable, null, null, null);
            statusTv.setCompoundDrawablePadding(5);
            statusTv.setTextColor(mContext.getResources().getColor(R.color.color_authfail));
            statusTv.setText(mContext.getString(R.string.wait_to_evaluate));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.status_wait_handle);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(drawable, null, null, null);
            statusTv.setCompoundDrawablePadding(5);
            statusTv.setTextColor(mContext.getResources().getColor(R.color.basic_color));
            statusTv.setText(mContext.getString(R.string.wait_to_handle));
        }

        helper.setText(R.id.alarm_time, item.getAlertTime());

        ImageView iconImage = helper.getView(R.id.alarm_item_icon);
        // Only types 1, 3 and 4 set an image here; for any other type the image view is left
        // untouched.
        if (item.getType() == 1) {
            iconImage.setImageResource(R.drawable.default_callpolice);
        } else if (item.getType() == 3) {
            iconImage.setImageResource(R.drawable.default_takephoto);
        } else if (item.getType() == 4) {
            iconImage.setImageResource(R.drawable.default_add_record);
        }

        TextView alarmContent = helper.getView(R.id.alarm_des);
        // A null or empty description falls back to the no-content message.
        if (!TextUtils.isEmpty(item.getDescription())) {
            alarmContent.setText(item.getDescription());
        } else {
            alarmContent.setText(mContext.getString(R.string.no_content_msg));
        }
    }
}
