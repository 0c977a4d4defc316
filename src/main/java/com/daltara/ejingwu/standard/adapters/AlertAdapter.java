/*
 * Binds an alarm to a record row. The row shows a status badge, the alert time split into separate
 * date and time views, a placeholder icon chosen by type, and the description. Every field comes
 * straight from the item, with no state shared between rows beyond the adapter's context.
 */
package com.daltara.ejingwu.standard.adapters;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class AlertAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {
    public AlertAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        ImageView statusIv = helper.getView(R.id.record_status_iv);
        // Status 1 or 6 counts as handled and gets the green badge. Otherwise a save flag of 1
        // marks a record that was saved but not submitted, and any other flag shows the pink
        // waiting badge.
        if (item.getStatus() == 1 || item.getStatus() == 6) {
            statusIv.setImageResource(R.drawable.has_handle_green);
        } else {
            if (item.getSaveFlag() == 1) {
                statusIv.setImageResource(R.drawable.not_submit_record);
            } else {
                statusIv.setImageResource(R.drawable.wait_handle_pink);
            }
        }

        TextView dateTv = helper.getView(R.id.record_date);
        TextView timeTv = helper.getView(R.id.record_time);
        String alertTime = item.getAlertTime();
        if (!TextUtils.isEmpty(alertTime)) {
            // The time must hold exactly one space, splitting into a date part and a time part. A
            // value with no space or with two spaces yields 1 or 3 parts, and then both views keep
            // their current text.
            String[] strings = alertTime.split(" ");
            if (strings.length == 2) {
                dateTv.setText(strings[0]);
                timeTv.setText(strings[1]);
            }
        }

        ImageView iconImage = helper.getView(R.id.record_image);
        // Types 1 and 3 have their own placeholders; every other type, including unknown values,
        // uses the generic record drawable.
        if (item.getType() == 1) {
            GlideUtils.loadImage(mContext, R.drawable.default_callpolice, iconImage);
        } else if (item.getType() == 3) {
            GlideUtils.loadImage(mContext, R.drawable.default_takephoto, iconImage);
        } else {
            GlideUtils.loadImage(mContext, R.drawable.default_record, iconImage);
        }
        TextView content = helper.getView(R.id.record_content);
        // A null or empty description shows the no-content message instead.
        if (!TextUtils.isEmpty(item.getDescription())) {
            content.setText(item.getDescription());
        } else {
            content.setText(mContext.getString(R.string.no_content_msg));
        }
    }
}
