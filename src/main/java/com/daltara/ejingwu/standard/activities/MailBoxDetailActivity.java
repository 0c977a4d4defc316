/*
 * Reuses the message detail screen for director's mailbox letters, changing only the title and
 * letting only back users reply.
 */
package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

/**
 * 局长信箱来信详情：信的标题、内容和回复，未回复的信由民警（后台用户）回复
 */
public class MailBoxDetailActivity extends LeaveWordDetailActivity {

    @Override
    protected int getTitleResId() {
        return R.string.director_mailbox;
    }

    @Override
    protected boolean canReply() {
        return UserInfoHelper.getInstance().isBackUser();
    }
}
