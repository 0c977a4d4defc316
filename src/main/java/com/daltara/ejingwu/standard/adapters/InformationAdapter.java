/*
 * Binds information articles to rows with a remote summary image, a placeholder chosen by article
 * type, the title and the formatted update time. Each row also carries one marker. Type 8 articles
 * show an unread dot, and all other types show a pinned icon when their pin time is set.
 */
package com.daltara.ejingwu.standard.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class InformationAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {
    public InformationAdapter(int layoutResId, List<InformationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationBean item) {
        int type = item.getInfoType();
        // Picks the placeholder by type. Types 1, 2, 3 and 5 each have their own, 7 and 8 share
        // one, and anything else, for example type 4, gets the generic image.
        int res = 0;
        if (type == 1) {//警务通告
            res = R.drawable.default_pic_alart_notice;
        } else if (type == 2) {//协警之家
            res = R.drawable.default_pic_assist_notice;
        } else if (type == 3) {//社区动态
            res = R.drawable.default_pic_community_dynamic;
        } else if (type == 5) {//互动知多少
            res = R.drawable.default_pic_interaction_knowledge;
        } else if (type == 7 || type == 8) {//政策鼓点
            res = R.drawable.default_pic_policy_drumbeating;
        } else {
            res = R.drawable.default_pic_image;
        }
        ImageView imageView = helper.getView(R.id.iv_image);
        GlideUtils.loadImage(helper.getConvertView().getContext(), CommonUtils.getAbsoluteUrl(item.getSummaryImg()), res, imageView);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_create_time, DateUtil.formatDate(item.getUpdateTime()));
        if (type == 8) {
            TextView readIcon = helper.getView(R.id.red_icon_tv);
            // A read flag of 1 hides the dot; any other value, such as 0, shows it.
            if (item.getCurrentUserRead() == 1) {
                readIcon.setVisibility(View.GONE);
            } else {
                readIcon.setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.iv_top_icon).setVisibility(View.GONE);
        } else {
            ImageView imageTopImage = helper.getView(R.id.iv_top_icon);
            // Type 8 shows only the red dot and the other types only the top icon; each branch hides
            // the other's view, since a recycled row may come from an item of the other kind.
            helper.getView(R.id.red_icon_tv).setVisibility(View.GONE);
            // The icon resource is set on every bind, so a recycled row always ends up with the
            // pinned icon here.
            imageTopImage.setImageResource(R.drawable.icon_top_of_page);
            // A pin time of 0 means the article is not pinned; any non-zero value shows the icon.
            if (item.getUptopTime() == 0)
                //未置顶
                imageTopImage.setVisibility(View.GONE);
            else
                imageTopImage.setVisibility(View.VISIBLE);
        }
    }
}
