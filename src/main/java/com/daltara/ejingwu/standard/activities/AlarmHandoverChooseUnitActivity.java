/*
 * Loads the units that can take over an alarm, lists their names, and opens AlarmHandoverActivity
 * for the unit the user taps. onCreate reads the alarm extra, sets up the views, then starts the
 * request. The response fills unitNames and unitMap together, so the row positions in one match
 * the string keys in the other. A tap passes the tapped unit's sub-departments and the alarm to
 * the next screen with request code 50. When that screen returns 100, this one returns 100 as well
 * and closes.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.UnitNameAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmHandoverChooseUnitActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private UnitNameAdapter adapter;

    /**
     * Maps each unit's row index, as a string such as "0" or "1", to that unit's sub-departments.
     * It is null until the unit request succeeds.
     */
    private HashMap<String, ArrayList<HandoverUnitBean.SubDeptsBean>> unitMap;
    /**
     * Unit names in response order. This list is the adapter's data.
     */
    private ArrayList<String> unitNames;
    private AlarmInfo alarmInfo;
    /**
     * Spinner shown from initViews until the unit request either succeeds or fails.
     */
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_handover);

        // The alarm is only held here so it can be forwarded to AlarmHandoverActivity.
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");

        initViews();
        // The request goes out after initViews, so listView and loadingLayout are already set when
        // a callback runs.
        loadUnits();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.handover_title);
        titleLayout.setTitle(getString(R.string.handover_alarm), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    private void loadUnits() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().findPublicSecurityBureaus(token), null, new ResponseCallback<Entity<List<HandoverUnitBean>>>() {

            @Override
            public void onSuccess(RequestType type, Entity<List<HandoverUnitBean>> data) {
                // The loading layout is hidden on success and on failure. The isShown check skips
                // the change when it is already gone.
                if (loadingLayout != null && loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.GONE);
                }
                List<HandoverUnitBean> handoverUnitBeanList = data.getData();
                // The empty view is only created when the response has no units. A null list is
                // also treated as empty, and the loop below then adds nothing.
                if (handoverUnitBeanList == null || handoverUnitBeanList.size() == 0) {
                    View emptyView = View.inflate(AlarmHandoverChooseUnitActivity.this, R.layout.empty_view, null);
                    addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    listView.setEmptyView(emptyView);
                }

                // Units are keyed by their row, so two units that share a name keep their own
                // sub-departments.
                unitMap = new HashMap<>();
                unitNames = new ArrayList<>();
                if (handoverUnitBeanList != null) {
                    for (int i = 0; i < handoverUnitBeanList.size(); i++) {
                        HandoverUnitBean bean = handoverUnitBeanList.get(i);
                        // The cast to ArrayList is needed because putParcelableArrayListExtra in
                        // onItemClick takes an ArrayList.
                        unitMap.put(String.valueOf(i), (ArrayList<HandoverUnitBean.SubDeptsBean>) bean.getSubDepts());
                        unitNames.add(bean.getName());
                    }
                }

                // An adapter is set even when unitNames is empty, which lets listView switch to
                // its empty view.
                adapter = new UnitNameAdapter(AlarmHandoverChooseUnitActivity.this, unitNames);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(RequestType type, String message, int code) {
                if (loadingLayout != null && loadingLayout.isShown()) {
                    loadingLayout.setVisibility(View.GONE);
                }
                // On failure no adapter is set, so the list stays empty and only the server
                // message is shown.
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes unitNames and unitMap, which have the same order as the adapter rows.
        String key = String.valueOf(position);
        ArrayList<HandoverUnitBean.SubDeptsBean> subDepts = unitMap.get(key);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("depts_bean_list", subDepts);
        intent.putExtra("alarm_info", alarmInfo);
        intent.setClass(this, AlarmHandoverActivity.class);
        // The intent is built on every tap, but a tap that CommonUtils reports as a rapid repeat
        // starts nothing.
        if (!CommonUtils.isFastDoubleClick()) {
            startActivityForResult(intent, 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. That way only a completed or closing handover started from this
        // screen with code 50 closes it and returns 100 further up.
        if (resultCode == 100 && requestCode == 50) {
            setResult(100);
            finish();
        }
    }
}
