/*
 * Binds past questions and their replies. Each row shows the asker's avatar, name, time and
 * content, the department name, and a reply block that is visible only for answered questions. A
 * listener set after construction receives the whole message when the department name is tapped.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.MessageInfo;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class HistoricalQuestionsAdapter extends BaseQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Null until setOnQuestionClickListener is called. The click handler reads it at tap time, so
     * a listener set after rows are bound still takes effect.
     */
    private QuestionClickListener listener;

    public void setOnQuestionClickListener(QuestionClickListener listener) {
        this.listener = listener;
    }

    public HistoricalQuestionsAdapter(int layoutResId, List<MessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageInfo info) {
        View replyLayout = helper.getView(R.id.reply_layout);
        View noAnswerLayout = helper.getView(R.id.no_answer_layout);
        // Status 1 shows the reply block and hides the no-answer block, and every other status
        // does the reverse. Both views are set on each bind because rows are recycled.
        if (info.getStatus() == 1) {
            replyLayout.setVisibility(View.VISIBLE);
            noAnswerLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.GONE);
            noAnswerLayout.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.request_name, info.getRealName());
        ImageView requestImg = helper.getView(R.id.request_img);
        GlideUtils.loadCircleImage(helper.getConvertView().getContext(), requestImg, CommonUtils.getAbsoluteUrl(info.getUserImg()), R.drawable.default_head_image);
        helper.setText(R.id.request_time, DateUtil.formatDate(info.getTime()));
        helper.setText(R.id.request_content, info.getContent());
        // getDept() is dereferenced directly, so every message bound here needs a non-null
        // department.
        helper.setText(R.id.tv_police_room_name, info.getDept().getName());
        helper.setOnClickListener(R.id.tv_police_room_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionClick(info);
                }
            }
        });
        // Reply fields are filled even while the reply block is hidden. The name line joins the
        // job name and the real name with a full-width colon.
        helper.setText(R.id.reply_name, info.getReplyUserJobName() + "：" + info.getReplyRealName());
        ImageView replyImg = helper.getView(R.id.reply_img);
        GlideUtils.loadCircleImage(helper.getConvertView().getContext(), replyImg, CommonUtils.getAbsoluteUrl(info.getReplyUserImg()), R.drawable.default_head_image);
        helper.setText(R.id.reply_time, DateUtil.formatDate(info.getReplyTime()));
        helper.setText(R.id.reply_content, info.getReplyContent());
    }

    public interface QuestionClickListener {
        void onQuestionClick(MessageInfo info);
    }
}
