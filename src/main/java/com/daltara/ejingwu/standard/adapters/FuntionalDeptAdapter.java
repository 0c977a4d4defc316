/*
 * Lists departments with their name and phone number and turns each row's call icon into a call
 * request. The adapter never dials: it passes the number to the listener given at construction.
 */
package com.daltara.ejingwu.standard.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.FunctionalDeptBean;
import com.daltara.ejingwu.standard.utils.ToastUtils;

import java.util.List;

public class FuntionalDeptAdapter extends BaseQuickAdapter<FunctionalDeptBean, BaseViewHolder> {

    /**
     * Receives the number of the tapped row; it is set once in the constructor and checked for
     * null on every tap.
     */
    private PhoneCallListener phoneListener;

    public FuntionalDeptAdapter(int layoutResId, List<FunctionalDeptBean> data, PhoneCallListener listener) {
        super(layoutResId, data);
        this.phoneListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionalDeptBean item) {
        TextView nameTv = helper.getView(R.id.funtion_name_tv);
        TextView phoneTv = helper.getView(R.id.funtion_phone_tv);

        nameTv.setText(item.getName());
        phoneTv.setText(item.getPhone());

        // The number is captured as a final value at bind time, so a tap acts on the item bound to
        // the row, and each rebind replaces the click listener.
        final String phone = item.getPhone();
        helper.getView(R.id.call_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null number shows a toast instead. A non-empty number with no
                // listener does nothing.
                if (!TextUtils.isEmpty(phone)) {
                    if (phoneListener != null) {
                        phoneListener.onPhoneCall(phone);
                    }
                } else {
                    ToastUtils.ToastShort(mContext, R.string.phone_number_is_empty);
                }
            }
        });
    }

    /**
     * Implemented by the screen that places the actual call for the given number.
     */
    public interface PhoneCallListener {
        void onPhoneCall(String phone);
    }
}
