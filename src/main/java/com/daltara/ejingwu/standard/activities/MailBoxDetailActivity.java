package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.R;

/**
 * 局长信箱来信详情：信的标题、内容和回复，只能查看
 */
public class MailBoxDetailActivity extends LeaveWordDetailActivity {

    @Override
    protected int getTitleResId() {
        return R.string.director_mailbox;
    }

    @Override
    protected boolean canReply() {
        return false;
    }
}
