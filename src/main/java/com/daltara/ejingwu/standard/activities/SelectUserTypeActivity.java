/*
 * Lists the jobs of the department passed under "from_unit_id" and returns the chosen one under
 * "from_usertype_id". The title depends on the integer extra "from_unit_title". A value of 2 gives
 * the user-type prompt; any other value, including a missing extra that defaults to 1, gives the
 * jobs prompt. SelectUnitActivity returns its result under the same key this screen reads its
 * department from.
 */
package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseSelectActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Jobs;
import com.daltara.ejingwu.standard.request.RequestManager;

import java.util.List;

import io.reactivex.Observable;

/**
 * 选择单位（from_unit_id）的职务或用户类型（from_unit_title 为 1 是职务，2 是用户类型），结果为 from_usertype_id（Jobs）
 */
public class SelectUserTypeActivity extends BaseSelectActivity<Jobs> {

    @Override
    protected String getTitleText() {
        return getString(getIntent().getIntExtra("from_unit_title", 1) == 2 ? R.string.please_choose_usertype : R.string.please_choose_jobs);
    }

    @Override
    protected Observable<Entity<List<Jobs>>> createRequest(String token) {
        // The department extra must be present; its id decides whose jobs are fetched.
        Dept dept = (Dept) getIntent().getSerializableExtra("from_unit_id");
        return RequestManager.getInstance().getApiService().findJobsByDept(token, dept.getId());
    }

    @Override
    protected String getName(Jobs item) {
        return item.getName();
    }

    @Override
    protected String getResultKey() {
        return "from_usertype_id";
    }
}
