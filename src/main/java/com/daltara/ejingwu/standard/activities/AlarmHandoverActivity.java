/*
 * Shows the sub-departments that an alarm can be handed over to and sends the handover for the one
 * the user checks. The launching screen passes the alarm and the candidate list as extras.
 * readIntentData must run before initViews, because the adapter and the handover button's
 * visibility both read subDepts. Checking a row enables the button. Pressing it posts the token,
 * the alert id and the checked department's id. On success, or on the listed failure codes, the
 * screen returns result 100 and closes, and AlarmHandoverChooseUnitActivity passes that result on.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.HandoverSubDeptAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.HandoverUnitBean;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;

public class AlarmHandoverActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private HandoverSubDeptAdapter adapter;
    /**
     * Candidate sub-departments after the alarm's current department is removed. Rows of the
     * adapter and of listView follow this list's order.
     */
    private ArrayList<HandoverUnitBean.SubDeptsBean> subDepts;
    private View handoverButton;
    /**
     * Alarm being handed over, read from the "alarm_info" extra. Its alert id is sent with the
     * handover request.
     */
    private AlarmInfo alarmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_handover);

        readIntentData();
        initViews();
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

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // The empty view is attached to the activity's content root and fills the screen. The
        // ListView shows it while the adapter has no rows.
        View emptyView = View.inflate(this, R.layout.empty_view, null);
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        // The adapter is built from the already filtered subDepts, so a checked position indexes
        // straight into that list.
        adapter = new HandoverSubDeptAdapter(this, subDepts);
        listView.setAdapter(adapter);

        handoverButton = findViewById(R.id.handover_button);
        // The button is hidden when no candidate department remains, for example when the only
        // department passed in is the alarm's own.
        if (subDepts != null && subDepts.size() > 0) {
            handoverButton.setVisibility(View.VISIBLE);
        } else {
            handoverButton.setVisibility(View.GONE);
        }
        handoverButton.setOnClickListener(this);
    }

    /**
     * Drops the alarm's current department from the list it was given. For example, alertDeptId
     * "A" with departments [A, B, C] leaves [B, C]. An empty or null alertDeptId keeps every
     * department.
     */
    private void readIntentData() {
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
        ArrayList<HandoverUnitBean.SubDeptsBean> deptsBeanArrayList = getIntent().getParcelableArrayListExtra("depts_bean_list");
        subDepts = new ArrayList<>();
        String alertDeptId = alarmInfo.getAlertDeptId();
        for (HandoverUnitBean.SubDeptsBean dept : deptsBeanArrayList) {
            if (!TextUtils.isEmpty(alertDeptId)) {
                if (!alertDeptId.equals(dept.getId())) {
                    subDepts.add(dept);
                }
            } else {
                subDepts.add(dept);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads how many rows the ListView reports as checked, which depends on the choice mode
        // set for it. The button stays disabled until at least one row is checked.
        int checkedItemCount = listView.getCheckedItemCount();
        handoverButton.setEnabled(checkedItemCount > 0);
    }

    @Override
    public void onClick(View v) {
        // A tap that CommonUtils reports as a rapid repeat is ignored, so a second identical
        // handover request is not sent.
        if (!CommonUtils.isFastDoubleClick()) {
            showDefaultLoadingDialog();
            String token = UserInfoHelper.getInstance().getPrivateToken();
            String alertId = alarmInfo.getAlertId();
            // The checked position maps to subDepts because the adapter was built from that same
            // list in the same order.
            String newDeptId = subDepts.get(listView.getCheckedItemPosition()).getId();
            RequestManager requestManager = RequestManager.getInstance();
            requestManager.sendRequest(requestManager.getApiService().handoverAlert(token, alertId, newDeptId), null, new ResponseCallback<JsonObject>() {
                @Override
                public void onSuccess(RequestType type, JsonObject data) {
                    dismissLoadingDialog();
                    showToast(getString(R.string.handover_success));
                    // Result 100 is the value AlarmHandoverChooseUnitActivity looks for under
                    // request code 50. When it sees it, that screen also sets 100 and closes.
                    setResult(100);
                    finish();
                }

                @Override
                public void onFailure(RequestType type, String message, int code) {
                    // The loading dialog is dismissed before any toast, whichever branch follows.
                    dismissLoadingDialog();
                    showToast(message);
                    // For these server codes the caller is told to refresh and this screen closes
                    if (code == 20104 || code == 20105
                            || code == 20106 || code == 20107) {
                        setResult(100);
                        finish();
                    }
                }
            });
        }
    }
}
