/*
 * Shows the delivery trace of one shipment. The EmsInfo passed as the "data" extra supplies the
 * mail number and record id for the query, and parseResponse turns the response array into raw
 * JsonObject rows. The adapter renders each row's time and content under a header that shows the
 * mail number. Rows appear in the order the server returns them; nothing here sorts them.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseSwipeRefreshActivity;
import com.daltara.ejingwu.standard.bean.EmsInfo;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 物流信息：按运单号查询 EMS 的投递轨迹，最新的在前
 */
public class LogisticsInformationActivity extends BaseSwipeRefreshActivity {

    private EmsInfo emsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that emsInfo is already set if the base class calls
        // requestData or createAdapter during creation; both dereference it.
        emsInfo = (EmsInfo) getIntent().getSerializableExtra("data");
        super.onCreate(savedInstanceState);
        titleLayout.setTitle(getString(R.string.logistics_information), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void requestData() {
        RequestManager requestManager = RequestManager.getInstance();
        // A null request type is passed; the reply goes through the base class's requestCallback
        // into parseResponse.
        requestManager.sendRequest(requestManager.getApiService().queryEmsStatus(UserInfoHelper.getInstance().getPrivateToken(),
                emsInfo.getMailNum(), emsInfo.getRecordId()), null, requestCallback);
    }

    @Override
    protected List parseResponse(RequestType requestType, JsonObject result) {
        // A JSON null data field gives null instead of an empty list.
        return result.get("data").isJsonNull() ? null : GsonUtils.jsonToList(result.getAsJsonArray("data"), JsonObject.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        BaseQuickAdapter adapter = new BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_logistics, null) {
            @Override
            protected void convert(BaseViewHolder helper, JsonObject item) {
                // time is read as a long and turned into text by DateUtil.formatDate.
                helper.setText(R.id.tv_trace_time, DateUtil.formatDate(item.get("time").getAsLong()));
                helper.setText(R.id.tv_trace_content, item.get("content").getAsString());
            }
        };
        TextView mailNumView = (TextView) getLayoutInflater().inflate(R.layout.item_only_string, null);
        mailNumView.setText(getString(R.string.mail_num) + emsInfo.getMailNum());
        adapter.addHeaderView(mailNumView);
        return adapter;
    }

    /**
     * Trace rows do nothing when tapped.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
