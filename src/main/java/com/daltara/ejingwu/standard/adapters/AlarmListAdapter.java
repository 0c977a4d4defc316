/*
 * Binds each alarm record to a list row. It loads the alerting user's avatar, picks which
 * timestamp to show from the alarm status, and fills in name, phone and description. It also
 * decides whether the delegate label is visible. That check reads the signed-in user from
 * UserInfoHelper on every bind, so a user must be set before the list is shown.
 */
package com.daltara.ejingwu.standard.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

public class AlarmListAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {
    public AlarmListAdapter(int layoutResId, List<AlarmInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        ImageView icon = helper.getView(R.id.alarm_item_icon);

        String headImg = item.getAlertUserImg();
        GlideUtils.loadCircleImage(mContext, icon, CommonUtils.getAbsoluteUrl(headImg), R.drawable.default_head_image);
        // Status 0 or 2 shows when the alarm was raised; any other status, for example 1, shows
        // the update time instead.
        if (item.getStatus() == 0 || item.getStatus() == 2) {
            helper.setText(R.id.alarm_item_time, item.getAlertTime());
        } else {
            helper.setText(R.id.alarm_item_time, item.getUpdateTime());
        }
        helper.setText(R.id.alarm_item_name, item.getAlertUserRealname());
        helper.setText(R.id.alarm_item_phone, item.getCellphone());

        TextView dele = helper.getView(R.id.alarm_item_delegate);
        // Only status 2 shows the delegate label; both branches set the visibility because a
        // reused row keeps whatever the previous item left.
        if (item.getStatus() == 2) {
            dele.setVisibility(View.VISIBLE);
        } else {
            dele.setVisibility(View.GONE);
        }

        // Even for status 2 the label is hidden when the alarm's current officer has the signed-in
        // user's id; a null officer or a null user id keeps the status-based result.
        String currentId = UserInfoHelper.getInstance().getUser().getId();
        AlarmInfo.CurPoliceBean curPoliceBean = item.getCurPolice();
        if (curPoliceBean != null && currentId != null && currentId.equals(curPoliceBean.getIdX())) {
            dele.setVisibility(View.GONE);
        }

        String content = item.getDescription();
        // A null or empty description falls back to the no-content message.
        if (TextUtils.isEmpty(content)) {
            helper.setText(R.id.alarm_item_content, mContext.getString(R.string.no_content_msg));
        } else {
            helper.setText(R.id.alarm_item_content, content);
        }
    }
}
