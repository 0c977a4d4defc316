/*
 * Builds the two tabs of the message list. Each title from the leave_word_tabs array is paired
 * with a status code, and both are handed to the base class through addListPage.
 */
package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseTabListActivity;
import com.daltara.ejingwu.standard.fragments.LeaveWordFragment;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 留言处理（部门级别为 6 的民警）：未回复（status 2）和已回复（status 1）两页；
 * 在留言详情里回复后（RESULT_OK）两页刷新
 */
public class LeaveWordListActivity extends BaseTabListActivity {

    @Override
    protected void addPages() {
        titleLayout.setTitle(getString(R.string.leave_word), TitleLayout.WhichPlace.CENTER);
        String[] titles = getResources().getStringArray(R.array.leave_word_tabs);
        // Statuses are matched to titles by index: the first tab asks for status 2 and the second
        // for status 1, so the title array may hold at most two entries.
        int[] statuses = {2, 1};
        for (int i = 0; i < titles.length; i++) {
            LeaveWordFragment page = new LeaveWordFragment();
            page.setConsultType(statuses[i]);
            addListPage(titles[i], page);
        }
    }
}
