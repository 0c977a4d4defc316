/*
 * Binds each service guide to a row that shows only its title.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ServiceGuideListBean;

import java.util.List;

public class ServiceGuideListAdapter extends BaseQuickAdapter<ServiceGuideListBean, BaseViewHolder> {

    public ServiceGuideListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceGuideListBean item) {

        helper.setText(R.id.tv_title, item.getTitle());
    }
}
