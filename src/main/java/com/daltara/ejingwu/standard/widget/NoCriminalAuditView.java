/*
 * One step of an application's progress timeline, filled entirely in the constructor from an
 * ApplyRecordsBean. The status text comes from the string array shared with the applications list.
 * The last step is blue and the others grey, and the remark line is hidden when empty. The
 * logistics link stays blank and does nothing until setOnLookEMSInfoClickListener sets its text
 * and click handler.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.ApplyRecordsBean;
import com.daltara.ejingwu.standard.utils.DateUtil;

/**
 * 申办流程中的一步：状态、时间和审核意见，最新一步高亮；已邮寄的一步可查看物流
 */
public class NoCriminalAuditView extends LinearLayout {

    public interface OnLookEMSInfoClickListener {
        void onClickLookEMSInfo();
    }

    private final TextView lookEmsView;

    public NoCriminalAuditView(Context context, ApplyRecordsBean record, boolean isLast) {
        super(context);
        inflate(context, R.layout.view_no_criminal_audit, this);
        // 状态文字与“我的申请”列表相同：审核通过但有犯罪记录时取第 7 项
        String[] statusArray = getResources().getStringArray(R.array.my_work_apply_string);
        // Example: status 3 reads entry 3; status 2 reads entry 7 when hasRecord is 2 and entry 2
        // otherwise. Any status used directly must be a valid index into the array.
        int index = record.getStatus() == 2 && record.getHasRecord() == 2 ? 7 : record.getStatus();
        TextView statusView = (TextView) findViewById(R.id.tv_audit_status);
        statusView.setText(statusArray[index]);
        // isLast selects the highlight colour for both the status text and the dot.
        statusView.setTextColor(isLast ? Color.parseColor("#1E6FD9") : Color.parseColor("#757575"));
        findViewById(R.id.audit_dot).setBackgroundColor(isLast ? Color.parseColor("#1E6FD9") : Color.parseColor("#BDBDBD"));
        ((TextView) findViewById(R.id.tv_audit_time)).setText(DateUtil.formatDate(record.getCreateTime()));
        TextView remarkView = (TextView) findViewById(R.id.tv_audit_remark);
        remarkView.setText(record.getRemark());
        remarkView.setVisibility(TextUtils.isEmpty(record.getRemark()) ? GONE : VISIBLE);
        lookEmsView = (TextView) findViewById(R.id.tv_look_ems);
    }

    public void setOnLookEMSInfoClickListener(final OnLookEMSInfoClickListener listener) {
        // The text is set only here, so the link appears only on steps that are given a listener.
        lookEmsView.setText(R.string.look_ems_info);
        lookEmsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly on each tap, so it must not be null.
                listener.onClickLookEMSInfo();
            }
        });
    }
}
