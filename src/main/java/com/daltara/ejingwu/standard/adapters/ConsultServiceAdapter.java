/*
 * Binds consultation messages to rows showing the sender's avatar, the message text and its
 * formatted update time. A list type fixed at construction decides whether a reply-status label is
 * filled: only when the type is 3 does that label get text and colour.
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

public class ConsultServiceAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Set once by the constructor; 3 is the only value that changes what a row shows.
     */
    private int type = 0;

    public ConsultServiceAdapter(int layoutResId, List<MessageInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        ImageView headImg = helper.getView(R.id.consult_iv);
        TextView title = helper.getView(R.id.consult_title_tv);
        TextView timeTv = helper.getView(R.id.consult_time_tv);
        TextView openStatus = helper.getView(R.id.open_status_tv);

        GlideUtils.loadCircleImage(mContext, headImg, CommonUtils.getAbsoluteUrl(item.getUserImg()), R.drawable.default_head_image);
        title.setText(item.getContent());
        timeTv.setText(DateUtil.formatDate(item.getUpdateTime()));
        if (type == 3) {
            int status = item.getStatus();
            // Status 1 or 3 means a reply exists. The label then reads replied, or has-open when
            // open is 1, both in the approved colour. Status 2 shows not-replied in the failure
            // colour, and any other status leaves the label as it was.
            if (status == 1 || status == 3) {
                openStatus.setText(mContext.getString(R.string.is_reply));
                if (item.getOpen() == 1) {
                    openStatus.setText(mContext.getString(R.string.has_open));
                }
                openStatus.setTextColor(mContext.getResources().getColor(R.color.color_authed));
            } else if (status == 2) {
                openStatus.setText(mContext.getString(R.string.not_reply));
                openStatus.setTextColor(mContext.getResources().getColor(R.color.color_authfail));
            }
        }
    }
}
