/*
 * Lets the user hand an alarm over to another user. On creation it reads the alarm from the
 * launching intent, fetches units with their users from the server, and shows each unit as a group
 * in an expandable list. Tapping a user selects only that user, stores the id in selectedUserId
 * and enables the delegate button; pressing the button sends the alarm id and that user id to the
 * server. The two listener classes share expandedGroup, checkedStates and selectedUserId with the
 * activity to keep one group open and one user checked. Result code 100 is set before closing,
 * both on success and on three specific failure codes.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.DelegateAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.AlarmInfo;
import com.daltara.ejingwu.standard.bean.DelegateUnitBean;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmDelegateActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView expandableListView = null;
    private Button delegateButton;
    private DelegateAdapter adapter = null;
    private HashMap<String, List<DelegateUnitBean.UsersBean>> delegateUnits;
    private ArrayList<String> groupNames;
    /**
     * Index of the open group; -1 until the first load expands a group.
     */
    private int expandedGroup = -1;
    /**
     * Per user id, whether that user is checked; written by ChildClickHandler.
     */
    private HashMap<String, Boolean> checkedStates;
    /**
     * Id of the chosen user, or empty when none is checked; onClick sends it.
     */
    private String selectedUserId = "";
    private AlarmInfo alarmInfo;
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_delegate);

        // The alert id of this object is what onClick delegates.
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm_info");
        // Views must exist before loading, because the request callbacks hide loadingView and fill
        // expandableListView.
        initViews();
        loadDelegateUnits();
    }

    private void initViews() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.delegate_alarm), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandableListView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        delegateButton = (Button) findViewById(R.id.btn_delegate);
        // Stays disabled until a user is checked, so the button can only be pressed once a user
        // has been chosen.
        delegateButton.setEnabled(false);
        delegateButton.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadDelegateUnits() {
        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().queryDelegateUsers(privateToken), RequestType.DATA_REQUEST_TYPE_QUERY_DELEGATE_LIST, new ResponseCallback<Entity<List<DelegateUnitBean>>>() {

            @Override
            public void onSuccess(RequestType requestType, Entity<List<DelegateUnitBean>> response) {
                if (loadingView != null && loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }

                List<DelegateUnitBean> delegateUnitBeanList = response.getData();

                // Each unit becomes one group: its name keys its user list, and groupNames keeps
                // the server's order for the adapter. A repeated name keeps only the last list in
                // the map but appears twice in groupNames.
                delegateUnits = new HashMap<String, List<DelegateUnitBean.UsersBean>>();
                groupNames = new ArrayList<String>();
                for (int i = 0; i < delegateUnitBeanList.size(); i++) {
                    DelegateUnitBean unit = delegateUnitBeanList.get(i);
                    List<DelegateUnitBean.UsersBean> userList = unit.getUsers();
                    delegateUnits.put(unit.getName(), userList);
                    groupNames.add(unit.getName());
                }

                adapter = new DelegateAdapter(AlarmDelegateActivity.this, delegateUnits, groupNames);
                expandableListView.setAdapter(adapter);
                expandableListView.setOnChildClickListener(new ChildClickHandler());
                expandableListView.setOnGroupExpandListener(new GroupExpandHandler());
                checkedStates = DelegateAdapter.createCheckedStates();

                // With no units the empty view shows. Otherwise the last group opens: for example,
                // three units open index 2. expandedGroup is set before expandGroup, so
                // GroupExpandHandler sees the same index and collapses nothing.
                if (groupNames == null || groupNames.size() < 1) {
                    findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
                } else {
                    //展开最后一组
                    expandedGroup = groupNames.size() - 1;
                    expandableListView.expandGroup(expandedGroup);
                }

            }

            @Override
            public void onFailure(RequestType requestType, String errorMsg, int errorCode) {
                if (loadingView != null && loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
                // On failure the list stays empty and the delegate button stays disabled.
                findViewById(R.id.ll_empty_view).setVisibility(View.VISIBLE);
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so the delegation request is not sent twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        showDefaultLoadingDialog();

        String privateToken = UserInfoHelper.getInstance().getPrivateToken();
        String alertId = alarmInfo.getAlertId();

        RequestManager requestManager = RequestManager.getInstance();
        requestManager.sendRequest(requestManager.getApiService().delegateAlert(privateToken, alertId, selectedUserId), RequestType.DATA_REQUEST_TYPE_DELEGATE_ALARM, new ResponseCallback<JsonObject>() {

            @Override
            public void onSuccess(RequestType requestType, JsonObject response) {
                dismissLoadingDialog();
                showToast(AlarmDelegateActivity.this.getString(R.string.delegate_success));

                setResult(100);
                AlarmDelegateActivity.this.finish();
            }

            @Override
            public void onFailure(RequestType requestType, String errorMsg, int errorCode) {
                dismissLoadingDialog();
                showToast(errorMsg);
                // For these three codes the caller gets the same result 100 as on success and the
                // screen closes. Any other failure leaves the screen open so the user can try
                // again.
                if (errorCode == 20104 || errorCode == 20105 || errorCode == 20106) {
                    setResult(100);
                    AlarmDelegateActivity.this.finish();
                }
            }
        });
    }

    private class GroupExpandHandler implements ExpandableListView.OnGroupExpandListener {

        @Override
        public void onGroupExpand(int currentGroup) {
            // Closing the previous group keeps at most one group open. Expanding the same index
            // again collapses nothing.
            if (expandedGroup != currentGroup) {
                // 每次展开一个新组时，合拢上一次展开的组
                expandableListView.collapseGroup(expandedGroup);
            }

            // 更新变量
            expandedGroup = currentGroup;
        }
    }

    private class ChildClickHandler implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View view,
                                    int currentGroup, int currentChild, long rowId) {
            //获取每组的子项的数量
            int groupCount = adapter.getGroupCount();
            // Walks every child of every group, builds a fresh child view with no convert view,
            // and toggles its checkbox. Only the tapped child keeps the toggled value; every other
            // user id is stored as false, so at most one user stays checked.
            for (int i = 0; i < groupCount; i++) {
                int size = adapter.getChildrenCount(i);

                for (int j = 0; j < size; j++) {
                    boolean isLastChild = false;
                    if (j == size - 1) {
                        isLastChild = true;
                    }
                    View childView = adapter.getChildView(i, j, isLastChild, null, null);
                    CheckBox checkBox = (CheckBox) childView.findViewById(R.id.delegate_cb);
                    checkBox.toggle();
                    boolean selected = checkBox.isChecked();

                    //子项对应的UserId
                    String id = delegateUnits.get(groupNames.get(i)).get(j).getId();

                    if (i == currentGroup && j == currentChild) {
                        checkedStates.put(id, selected);

                        // Unchecking the tapped user clears the selection and disables the button
                        // again.
                        selectedUserId = selected ? id : "";
                        delegateButton.setEnabled(selected);
                    } else { checkedStates.put(id, false); }
                    // Redraws the list so the rows reflect checkedStates; this runs after each
                    // child is updated.
                    adapter.notifyDataSetChanged();
                }
            }
            // Returning true marks the click as handled.
            return true;
        }
    }
}
