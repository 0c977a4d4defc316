/*
 * Sets up the mailbox screen with a title, a write-letter action at the top right, and one
 * DirectorMailBoxFragment page for each title in mailbox_tabs. The write action starts
 * MessageSendActivity for a result with request code 1.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseTabListActivity;
import com.daltara.ejingwu.standard.fragments.DirectorMailBoxFragment;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 局长信箱：我的来信（mailBoxType 0）和已回复来信（mailBoxType 1）两页，右上角写信；
 * 信发出后（MessageSendActivity 返回 RESULT_OK）两页刷新
 */
public class DirectorMailBoxActivity extends BaseTabListActivity {

    @Override
    protected void addPages() {
        titleLayout.setTitle(getString(R.string.director_mailbox), TitleLayout.WhichPlace.CENTER);
        titleLayout.setTitle(getString(R.string.write_letter), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click guard stops a quick second tap from opening a second send
                // screen.
                if (!CommonUtils.isFastDoubleClick()) {
                    startActivityForResult(new Intent(DirectorMailBoxActivity.this, MessageSendActivity.class), 1);
                }
            }
        });
        String[] titles = getResources().getStringArray(R.array.mailbox_tabs);
        // The tab index becomes mailBoxType, so the order of mailbox_tabs decides which letters
        // each page shows. A third title would create a page with mailBoxType 2.
        for (int i = 0; i < titles.length; i++) {
            DirectorMailBoxFragment page = new DirectorMailBoxFragment();
            page.setMailBoxType(i);
            addListPage(titles[i], page);
        }
    }
}
