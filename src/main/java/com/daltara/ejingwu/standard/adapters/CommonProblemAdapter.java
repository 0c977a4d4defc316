/*
 * Lists information entries as rows that show only the title. The layout passed in must provide a
 * problem_title_tv view, and every other field of an entry is ignored here.
 */
package com.daltara.ejingwu.standard.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.InformationBean;

import java.util.List;

public class CommonProblemAdapter extends BaseQuickAdapter<InformationBean, BaseViewHolder> {
    public CommonProblemAdapter(int layoutResId, List<InformationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationBean item) {
        TextView titleTv = helper.getView(R.id.problem_title_tv);

        titleTv.setText(item.getTitle());
    }
}
