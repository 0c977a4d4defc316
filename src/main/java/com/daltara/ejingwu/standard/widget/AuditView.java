/*
 * One row of an alarm's handling log. It is inflated from view_audit and filled once, in the
 * constructor, with the log entry's time, user name and content.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.AlarmInfo;

/**
 * 警情处理记录的一行：时间、操作人和操作内容
 */
public class AuditView extends LinearLayout {

    public AuditView(Context context, AlarmInfo.LogsBean log, AlarmInfo alarmInfo) {
        super(context);
        View.inflate(context, R.layout.view_audit, this);
        ((TextView) findViewById(R.id.audit_time)).setText(log.getCreateTime());
        ((TextView) findViewById(R.id.audit_user)).setText(log.getUserName());
        ((TextView) findViewById(R.id.audit_content)).setText(log.getContent());
    }
}
