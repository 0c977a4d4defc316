/*
 * Lists mailbox messages with their title and formatted time, plus an opened marker that only list
 * type 0 can show.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class MailBoxAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Set by the caller at construction; 0 is the only value that lets the opened marker appear.
     */
    private int type = 0;

    public MailBoxAdapter(int layoutResId, List<MessageInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        TextView title = helper.getView(R.id.mailbox_title_tv);
        TextView timeTv = helper.getView(R.id.mailbox_time_tv);

        title.setText(item.getTitle());
        timeTv.setText(DateUtil.formatDate(item.getTime()));

        View openedTv = helper.getView(R.id.has_opened_tv);

        // In type 0 the marker follows the open flag: 0 hides it, and any other value, for example
        // 1, shows it. In every other type the marker stays hidden.
        if (type == 0) {
            if (item.getOpen() == 0) {
                openedTv.setVisibility(View.GONE);
            } else {
                openedTv.setVisibility(View.VISIBLE);
            }
        } else {
            openedTv.setVisibility(View.GONE);
        }
    }
}
