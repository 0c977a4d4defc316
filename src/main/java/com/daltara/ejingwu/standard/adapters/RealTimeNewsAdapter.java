/*
 * Binds news items to rows with a summary image, title and update time. The news type chooses
 * which default picture is shown while the summary image loads or when it is missing.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InformationBean;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class RealTimeNewsAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {

    public RealTimeNewsAdapter(int layoutResId, List<InformationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationBean item) {
        int type = item.getInfoType();
        // Example: infoType 8 gives the policy picture, the same one as 7. Types 4 and 6 and any
        // other value fall to default_pic_image.
        int imgRes = 0;
        switch (type) {
            case 1://警情通报
                imgRes = R.drawable.default_pic_alart_notice;
                break;
            case 2://协查通报
                imgRes = R.drawable.default_pic_assist_notice;
                break;
            case 3://公安动态
                imgRes = R.drawable.default_pic_community_dynamic;
                break;
            case 5://互动知识
                imgRes = R.drawable.default_pic_interaction_knowledge;
                break;
            case 7://普法宣传
            case 8://政策锣鼓
                imgRes = R.drawable.default_pic_policy_drumbeating;
                break;
            default:
                imgRes = R.drawable.default_pic_image;
                break;
        }


        ImageView imageView = (ImageView) helper.getConvertView().findViewById(R.id.iv_image);
        // imgRes is passed as the placeholder for the summary image URL.
        GlideUtils.loadImage(helper.getConvertView().getContext(), CommonUtils.getAbsoluteUrl(item.getSummaryImg()),
                imgRes, imageView);

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_create_time, DateUtil.formatDate(item.getUpdateTime()));

    }
}
