/*
 * Binds search results for service guides. A row whose flag is set also shows the subject name
 * with a divider above its title, for example on the first result of each subject.
 */
package com.daltara.ejingwu.standard.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;

import java.util.List;

public class SearchGuideAdapter extends BaseQuickAdapter<ServiceGuideListBean, BaseViewHolder> {

    public SearchGuideAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceGuideListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceGuideListBean item) {
        TextView typeTV = helper.getView(R.id.type_tv);
        TextView subTypeTV = helper.getView(R.id.sub_type_tv);
        View typeSpit = helper.getView(R.id.type_spit);
        // Both branches set the header and the divider, so a reused row never keeps a header from
        // an earlier item.
        if (item.getFlag()) {
            typeSpit.setVisibility(View.VISIBLE);
            typeTV.setVisibility(View.VISIBLE);
            typeTV.setText(item.getSubjectName());
        }else {
            typeTV.setVisibility(View.GONE);
            typeSpit.setVisibility(View.GONE);
        }
        subTypeTV.setText(item.getTitle());
    }
}
