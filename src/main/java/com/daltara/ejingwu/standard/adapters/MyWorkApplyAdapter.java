/*
 * Binds each certificate application to a row with its creation time and a status label. The label
 * text and color come from two string arrays that share the same index.
 */
package com.daltara.ejingwu.standard.adapters;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.CertificateBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

import java.util.List;

public class MyWorkApplyAdapter extends BaseQuickAdapter<CertificateBean, BaseViewHolder> {

    public MyWorkApplyAdapter(int layoutResId, List<CertificateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CertificateBean item) {
        // The two arrays are read from resources on every bind and must be parallel: entry i in
        // the text array matches color entry i in the color array.
        String[] authStrArray = helper.getConvertView().getResources().getStringArray(R.array.my_work_apply_string);
        String[] authColorArray = helper.getConvertView().getResources().getStringArray(R.array.my_work_apply_color);
        helper.setText(R.id.tv_time, DateUtil.formatDate(item.getCreateTime()));
        TextView tvStatus = (TextView) helper.getConvertView().findViewById(R.id.tv_status);
        // authStatus is used directly as the array index, so it must fall inside both arrays.
        tvStatus.setText(authStrArray[item.getAuthStatus()]);
        // Color entries must be strings that Color.parseColor accepts, such as "#RRGGBB".
        tvStatus.setTextColor(Color.parseColor(authColorArray[item.getAuthStatus()]));
        // Special case: status 2 with hasRecord equal to 2 replaces the label and color with entry
        // 7 of both arrays. Any other hasRecord keeps entry 2.
        if (item.getAuthStatus() == 2) {
            if (item.getHasRecord() == 2) {
                tvStatus.setText(authStrArray[7]);
                tvStatus.setTextColor(Color.parseColor(authColorArray[7]));
            }
        }
    }

}
