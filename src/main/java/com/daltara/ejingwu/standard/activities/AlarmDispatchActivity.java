/*
 * Lets the user choose up to five nearby officers to dispatch an alert to. onCreate reads the
 * alert from the "alarm_info" extra, then requests nearby police for its id; the answer, minus the
 * logged-in user, fills a ListView through DispatcherAdapter, or an empty-state text when the data
 * is JSON null. Each row click toggles that row's checkbox, stores the state in
 * DispatcherAdapter's checked-state map keyed by officer id, and keeps selectedCount and its label
 * in step. Without the extra, no views are set up and no request is sent.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DispatcherAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.DispatcherBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.GsonUtils;

import java.util.List;

public class AlarmDispatchActivity extends BaseActivity {

    /**
     * Number of checked rows; onItemClick keeps it between 0 and 5.
     */
    private int selectedCount = 0;

    private ListView listView;
    private TextView countTv;
    private AlarmInfo alarmInfo;
    /**
     * Id of the logged-in user, used to drop that user from the list.
     */
    private String currentUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_alarm);

        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
        if (alarmInfo != null) {
            currentUserId = UserInfoHelper.getInstance().getUser().getId();
            initViews();
            loadDispatchers();
        }

    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.center_tv);
        title.setText(getString(R.string.dispatch));

        ImageView backImg = (ImageView) findViewById(R.id.back_iv);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        countTv = (TextView) findViewById(R.id.assigner_count_tv);

        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * 加载转派人员
     */
    private void loadDispatchers() {
        String token = UserInfoHelper.getInstance().getPrivateToken();
        String alertId = alarmInfo.getAlertId();
        RequestManager manager = RequestManager.getInstance();
        // No request type is passed; the anonymous callback serves only this request.
        manager.sendRequest(manager.getApiService().findNearbyPolice(token, alertId),
                null, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType type, JsonObject response) {

                        // When data is JSON null, the send bar and list are hidden and the empty
                        // text is shown.
                        if (!response.get("data").isJsonNull()) {
                            List<DispatcherBean> dispatcherList = GsonUtils.jsonToList(response.getAsJsonArray("data"),
                                    DispatcherBean.class);
                            // Drops any entry whose id equals the logged-in user's id.
                            for (int i=0;i<dispatcherList.size();i++){
                                if(currentUserId.equals(dispatcherList.get(i).getId())){
                                    dispatcherList.remove(i);
                                }
                            }
                            showDispatchers(dispatcherList);
                        } else {
                            findViewById(R.id.ll_send).setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            findViewById(R.id.null_text_view).setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(RequestType type, String error_msg, int error_no) {
                        showToast(error_msg);
                    }
                });
    }

    /**
     * 显示转派人员
     */
    private void showDispatchers(final List<DispatcherBean> dispatcherList) {

        listView.setAdapter(new DispatcherAdapter(this, dispatcherList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's checkbox is reached through the ViewHolder stored as the row view's
                // tag.
                DispatcherAdapter.ViewHolder holder = (DispatcherAdapter.ViewHolder) view.getTag();
                // Below five any row toggles; at five only a checked row can be unchecked.
                // Example: with five checked, tapping an unchecked row only shows the toast, while
                // tapping a checked row unchecks it and the count drops to 4.
                if (selectedCount < 5) {
                    holder.checkBox.toggle();
                } else {
                    if (!holder.checkBox.isChecked()) {
                        showToast(getString(R.string.can_only_choose_5));
                        return;
                    } else {
                        holder.checkBox.toggle();
                    }
                }

                // The state is stored under the officer's id in the map returned by
                // DispatcherAdapter.getCheckedStates.
                DispatcherAdapter.getCheckedStates().put(dispatcherList.get(position).getId(), holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                // The label shows the new count after each change.
                countTv.setText(selectedCount + "");

            }
        });
    }


}
