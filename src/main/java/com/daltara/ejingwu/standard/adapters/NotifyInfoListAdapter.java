/*
 * Binds notification items to list rows. Each row gets a title, message, date, type icon, an
 * unread red badge and an optional date header.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.NotifyInfoBean;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

/**
 * description: 通知适配器
 */

public class NotifyInfoListAdapter extends BaseQuickAdapter<NotifyInfoBean, BaseViewHolder> {

    public NotifyInfoListAdapter(int layoutResId, List<NotifyInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NotifyInfoBean item) {
        ImageView iconImage = helper.getView(R.id.iv_info_type);
        TextView time = helper.getView(R.id.tv_info_time);
        TextView title = helper.getView(R.id.tv_info_title);
        TextView content = helper.getView(R.id.tv_info_content);
        TextView unReadNum = helper.getView(R.id.red_icon);
        FrameLayout timeLayout = helper.getView(R.id.fl_info_time);
        // A null item leaves the row's views exactly as the holder already had them.
        if (item != null) {
            helper.setText(R.id.tv_info_title, item.getTitle());
            helper.setText(R.id.tv_info_content, item.getMessage());
            // readFlg 1 means read and hides the badge. Any other value shows it, and both
            // branches set it so a reused row is reset.
            if(item.getReadFlg() ==1){
                unReadNum.setVisibility(View.GONE);
            }else {
                unReadNum.setVisibility(View.VISIBLE);
            }
            // The date is shown as year, month and day only.
            helper.setText(R.id.tv_info_time, DateUtil.formatYearMonthDay(item.getCreateTimeStmap()));
            // The icon first comes from the message type.
            GlideUtils.loadImage(mContext, item.getIconIdByMsgType(), iconImage);

            // A notification whose title equals the note-taking string gets the note-taking icon
            // instead. It is loaded after the type icon, so it replaces it.
            if (mContext.getString(R.string.note_taking).equals(item.getTitle())) {
                GlideUtils.loadImage(mContext, R.drawable.icon_note_taking, iconImage);
            }

            // isShowTime decides per item whether the date header is shown, for example only on
            // the first item of each day.
            timeLayout.setVisibility(item.isShowTime() ? View.VISIBLE : View.GONE);
        }

    }
}
