/*
 * Builds the consult tabs for either a resident or a police user, based on the "type" extra. Each
 * ConsultServiceFragment page is added with addListPage, and its tab index becomes its tabType.
 * Only the resident set also gets the FAQ and department-phone pages. isRefreshResult tells the
 * base activity which returned results should reload the list pages.
 */
package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseTabListActivity;
import com.daltara.ejingwu.standard.fragments.ConsultServiceFragment;
import com.daltara.ejingwu.standard.fragments.FunctionDepartmentFragment;
import com.daltara.ejingwu.standard.fragments.UsualProblemFragment;
import com.daltara.ejingwu.standard.widget.TitleLayout;

/**
 * 咨询服务：居民（type 1）看我的咨询、已回复两页（ConsultServiceFragment 的 tabType 0、1），其后是常见问题和
 * 职能部门电话两页；民警（type 2，ConsultServiceActivity）看未读、已读两页（tabType 2、3）。
 * 列表打开的咨询详情（请求码 11）回复或评价后返回 12、改了公开状态返回 13，这时各页刷新
 */
public class CommonConsultServiceActivity extends BaseTabListActivity {

    @Override
    protected void addPages() {
        titleLayout.setTitle(getString(R.string.consult_service), TitleLayout.WhichPlace.CENTER);
        // A missing extra defaults to 1, so any value other than 2 gives the resident tabs.
        boolean police = getIntent().getIntExtra("type", 1) == 2;
        String[] titles = getResources().getStringArray(R.array.consult_tabs);
        // For police the loop runs i = 2, 3 and for residents i = 0, 1. The same i is used as the
        // tabType and as the index into consult_tabs, so that array needs at least four titles in
        // this order.
        for (int i = police ? 2 : 0; i < (police ? 4 : 2); i++) {
            ConsultServiceFragment page = new ConsultServiceFragment();
            page.setTabType(i);
            addListPage(titles[i], page);
        }
        // The police set stops here, with no FAQ or department pages.
        if (police) {
            return;
        }
        pagerAdapter.addPage(getString(R.string.usual_problem), getString(R.string.usual_problem), new UsualProblemFragment(), null);
        pagerAdapter.addPage(getString(R.string.function_department), getString(R.string.function_department), new FunctionDepartmentFragment(), null);
    }

    @Override
    protected boolean isRefreshResult(int requestCode, int resultCode) {
        // 0x0B is 11, the detail request code. Only results 12 or 13 trigger a refresh, so a plain
        // back press (RESULT_CANCELED, 0) reloads nothing.
        return requestCode == 0x0B && (resultCode == 12 || resultCode == 13);
    }
}
