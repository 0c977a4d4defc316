/*
 * Offers the unit types fetched with the given token, titled with a fixed prompt, and returns the
 * chosen item under "from_unittype_id". The selection flow comes from BaseSelectActivity; this
 * class fills in only the title, the request, each item's label and the result key.
 * SelectUnitActivity reads its unit type back from its own intent under that same key.
 */
package com.daltara.ejingwu.standard.activities;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseSelectActivity;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.UnitType;
import com.daltara.ejingwu.standard.request.RequestManager;

import java.util.List;

import io.reactivex.Observable;

/**
 * 选择单位类型，结果为 from_unittype_id（UnitType）
 */
public class SelectUnitTypeActivity extends BaseSelectActivity<UnitType> {

    @Override
    protected String getTitleText() {
        return getString(R.string.please_choose_unittype);
    }

    @Override
    protected Observable<Entity<List<UnitType>>> createRequest(String token) {
        return RequestManager.getInstance().getApiService().listUnitTypes(token);
    }

    @Override
    protected String getName(UnitType item) {
        return item.getName();
    }

    @Override
    protected String getResultKey() {
        return "from_unittype_id";
    }
}
