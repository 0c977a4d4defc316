/*
 * Lists the departments of the area passed in the intent and keeps only those whose type matches
 * the unit type also passed in. The overrides supply the title from the unit type's name, the
 * department request for the area, each item's label and the result key. onSuccess filters the
 * response in place before handing it to the base class.
 */
package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.base.BaseSelectActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.bean.WhereBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;

import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;

/**
 * 选择地区（whereBean）内某一类型（from_unittype_id）的单位，结果为 from_unit_id（Dept）
 */
public class SelectUnitActivity extends BaseSelectActivity<Dept> {

    @Override
    protected String getTitleText() {
        return getUnitType().getName();
    }

    /**
     * Read from the intent on every call; both the title and the filter need the
     * "from_unittype_id" extra.
     */
    private UnitType getUnitType() {
        return (UnitType) getIntent().getSerializableExtra("from_unittype_id");
    }

    @Override
    protected Observable<Entity<List<Dept>>> createRequest(String token) {
        WhereBean area = (WhereBean) getIntent().getSerializableExtra("whereBean");
        return RequestManager.getInstance().getApiService().findDeptsByAreaId(token, area.getId());
    }

    @Override
    public void onSuccess(RequestType type, Entity<List<Dept>> data) {
        // 只留下所选类型的单位
        if (data.getData() != null) {
            for (Iterator<Dept> it = data.getData().iterator(); it.hasNext(); ) {
                // Compares the unit type's name with each department's type string, so a type
                // named "X" keeps only departments whose type is exactly "X"; a null list passes
                // through unchanged.
                if (!getUnitType().getName().equals(it.next().getType())) {
                    it.remove();
                }
            }
        }
        // The base handling runs on the already-filtered list.
        super.onSuccess(type, data);
    }

    @Override
    protected String getName(Dept item) {
        return item.getName();
    }

    @Override
    protected String getResultKey() {
        return "from_unit_id";
    }
}
