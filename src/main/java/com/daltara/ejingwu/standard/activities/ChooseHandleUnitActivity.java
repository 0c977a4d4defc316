/*
 * Loads police stations from the server one page at a time and lets the user pick one, returning
 * the chosen Dept. requestData starts again at page 1 and onLoadMore moves on to the next page.
 * Both then call requestPage, which sends findPoliceStations with the user's private token, the
 * station type, the page number and the page size. The reply goes to the inherited
 * requestCallback, and parseResponse turns its "data" array into Dept rows. A tap ends the screen
 * with RESULT_OK and the Dept under "dept".
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ChooseHandleUnitAdapter;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.Dept;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 选择办理无犯罪证明的派出所，选中后以 dept 返回
 */
public class ChooseHandleUnitActivity extends BaseSwipeRefreshActivity {

    /**
     * findPoliceStations 的 type：1 为派出所
     */
    private static final int TYPE_POLICE_STATION = 1;

    /**
     * The 1-based page number that requestPage sends; requestData and onLoadMore share it.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout.setTitle(getString(R.string.choose_handle_unit), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void requestData() {
        // A refresh always starts again at page 1, even after several load-more steps, so the list
        // is rebuilt from the first page.
        page = 1;
        requestPage();
    }

    @Override
    protected void onLoadMore() {
        page++;
        requestPage();
    }

    private void requestPage() {
        RequestManager requestManager = RequestManager.getInstance();
        // The request type is passed as null; the reply goes to the inherited requestCallback,
        // which hands it to parseResponse.
        requestManager.sendRequest(requestManager.getApiService().findPoliceStations(UserInfoHelper.getInstance().getPrivateToken(),
                TYPE_POLICE_STATION, page, getPageSize()), null, requestCallback);
    }

    @Override
    protected List parseResponse(RequestType requestType, JsonObject result) {
        // When "data" is JSON null the result is null, not an empty list; otherwise each array
        // element becomes one Dept.
        return result.get("data").isJsonNull() ? null : GsonUtils.jsonToList(result.getAsJsonArray("data"), Dept.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ChooseHandleUnitAdapter(R.layout.item_choose_handle_unit, null);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        // The extra is read back as "dept" by whoever started this screen for a result; the cast
        // assumes every adapter item is a Dept.
        intent.putExtra("dept", (Dept) adapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
