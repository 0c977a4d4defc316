/*
 * Binds left messages to rows with the sender's avatar, the message text and a formatted time. It
 * uses the same view ids as the consultation rows but always hides the status label.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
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

public class LeaveWordAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Message kind chosen by the caller; only the value 1 changes which time a row shows.
     */
    private int type = 0;

    /**
     * @param layoutResId      布局id
     * @param data             数据
     * @param type             留言类型
     */
    public LeaveWordAdapter(int layoutResId, List<MessageInfo> data, int type) {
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
        // For type 1 the value from getTime() replaces the update time set just above; other types
        // keep the update time.
        if (type == 1) {
            timeTv.setText(DateUtil.formatDate(item.getTime()));
        }
        // The status label is hidden on every bind, whatever the type.
        openStatus.setVisibility(View.GONE);
    }
}
