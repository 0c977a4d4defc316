/*
 * Shows one police station's type, address, phone and introduction. onCreate fills the rows at
 * once from the PoliceStation passed as "data", then asks the server for the same id, and
 * onSuccess redraws the rows with the fetched record. A failed request shows a toast and leaves
 * the first values on screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.PoliceStation;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

/**
 * 派出所或警务室详情：先显示地图传来的 data，再按 id 取详情（类型、地址、电话、简介）
 */
public class PoliceStationDetailActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_station_detail);
        PoliceStation station = (PoliceStation) getIntent().getSerializableExtra("data");
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        // The title comes only from the passed station and is not updated from the fetched record.
        titleLayout.setTitle(station.getName(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The rows are filled before the request, so they already show content while the reply is
        // pending.
        showStation(station);
        RequestManager manager = RequestManager.getInstance();
        // The reply comes back to this activity's onSuccess or onFailure.
        manager.sendRequest(manager.getApiService().findPoliceStationDetail(UserInfoHelper.getInstance().getPrivateToken(), station.getId()),
                RequestType.DATA_REQUEST_TYPE_GET_FIND_POLICE_BY_ID, this);
    }

    private void showStation(PoliceStation station) {
        showRow(R.id.tv_station_type, R.string.station_type, station.getType());
        showRow(R.id.tv_station_address, R.string.station_address, station.getAddress());
        showRow(R.id.tv_station_phone, R.string.station_phone, station.getTelphone());
        showRow(R.id.tv_station_introduction, R.string.station_introduction, station.getIntroduction());
    }

    /**
     * Each row is its label followed by its value; a null value leaves only the label, so an
     * unknown phone shows just the phone label text.
     */
    private void showRow(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(label) + (value == null ? "" : value));
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // A JSON null data field keeps the values already shown.
        if (!response.get("data").isJsonNull()) {
            showStation(GsonUtils.jsonToBean(response.get("data"), PoliceStation.class));
        }
    }

    @Override
    public void onFailure(RequestType type, String message, int code) {
        showToast(message);
    }
}
