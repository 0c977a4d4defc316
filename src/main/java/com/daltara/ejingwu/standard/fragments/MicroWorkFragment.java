/*
 * Builds a work tab with shortcut rows, a pull-to-refresh to-do list, and count badges for three
 * kinds of pending items. The to-do data is requested in onResume and again on each pull-down,
 * using the user id read in onViewCreated. Both callbacks end the refresh animation. onSuccess
 * parses the data object into ProcessingListBean, replaces the list and shows each badge only when
 * its count is above zero. Two shortcut rows check the current user's department level before
 * opening, and one requires CommonUtils.isCheckVerify to pass.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.CallPoliceActivity;
import com.daltara.ejingwu.standard.activities.ConsultDetailActivity;
import com.daltara.ejingwu.standard.activities.ConsultServiceActivity;
import com.daltara.ejingwu.standard.activities.InformationDetailActivity;
import com.daltara.ejingwu.standard.activities.InformationListActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordDetailActivity;
import com.daltara.ejingwu.standard.activities.LeaveWordListActivity;
import com.daltara.ejingwu.standard.activities.MicroMeetingActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.adapters.ProcessingListAdapter;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.ProcessingListBean;
import com.daltara.ejingwu.standard.bean.ToDoListBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GsonUtils;
import com.daltara.ejingwu.standard.utils.ToastUtils;
import com.daltara.ejingwu.standard.widget.DividerItemDecoration;
import com.daltara.ejingwu.standard.widget.EjingwuPullToRefreshLayout;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MicroWorkFragment extends BaseFragment implements View.OnClickListener, ResponseCallback<JsonObject>, PtrHandler {

    private View rootView;

    private TitleLayout titleLayout;

    /**
     * Latest parsed response. It is replaced on each successful load and read only within
     * onSuccess.
     */
    private ProcessingListBean listBean;

    private ProcessingListAdapter adapter;

    /**
     * Badges for the consult, message and study counts. Each is hidden when its count is zero or
     * below.
     */
    private TextView consultNumText;
    private TextView leaveWordNumText;
    private TextView learnNumText;

    /**
     * Both callbacks call refreshComplete on it, so a pull-down started through onRefreshBegin
     * ends whether the request succeeds or fails.
     */
    private EjingwuPullToRefreshLayout refreshLayout;

    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_micro_work, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = UserInfoHelper.getInstance().getUserId();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list and counts each time the fragment resumes, for example
        // when the user returns from a screen opened from this tab.
        loadProcessingList();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(Event event) {
        int code = event.getCode();
        switch (code){
            // notification count update
            case 260:
                String count = (String)event.getData();
                titleLayout.setRightNotifyTv(count);
                break;
        }
    }

    private void loadProcessingList(){
        RequestManager manager = RequestManager.getInstance();
        // This fragment is the callback for both the onResume path and the pull-to-refresh path.
        // Neither callback inspects the request type it receives.
        manager.sendRequest(manager.getApiService().queryTodoList(userId), RequestType.DATA_REQUEST_TYPE_GET_INFORMATION,this);
    }

    private void initViews(){
        titleLayout = (TitleLayout) rootView.findViewById(R.id.micro_work_title);
        titleLayout.setTitle(getString(R.string.tab_micro_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The five rows share onClick, which dispatches on the view id.
        rootView.findViewById(R.id.ll_consult_service).setOnClickListener(this);
        rootView.findViewById(R.id.ll_leave_word).setOnClickListener(this);
        rootView.findViewById(R.id.ll_policy_learn).setOnClickListener(this);
        rootView.findViewById(R.id.ll_note_taking).setOnClickListener(this);
        rootView.findViewById(R.id.ll_micro_meeting).setOnClickListener(this);

        RecyclerView processingList = (RecyclerView) rootView.findViewById(R.id.processing_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        processingList.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        processingList.addItemDecoration(decoration);
        adapter = new ProcessingListAdapter(R.layout.item_processing_list);
        processingList.setAdapter(adapter);
        processingList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CommonUtils.isFastDoubleClick()) {
                    ToDoListBean listBean = (ToDoListBean) adapter.getItem(position);
                    if (listBean != null) {
                        String typeCode = listBean.getTypeCode();
                        // Starts as an intent with no component. Only the three typeCode values
                        // below give it a target activity.
                        Intent intent = new Intent();
                        if ("consult".equals(typeCode)) {
                            intent = new Intent(view.getContext(), ConsultDetailActivity.class);
                        } else if ("message".equals(typeCode)) {
                            intent = new Intent(view.getContext(), LeaveWordDetailActivity.class);
                        } else if ("study".equals(typeCode)) {
                            intent = new Intent(view.getContext(), InformationDetailActivity.class);
                            // Study items open the detail screen with info_type 8, the same value
                            // the policy-learn row sends to the list screen.
                            intent.putExtra("info_type", 8);
                        }
                        // The item's id is passed under the key "id" in every branch.
                        intent.putExtra("id", listBean.getId());
                        startActivity(intent);
                    }
                }
            }
        });

        refreshLayout = (EjingwuPullToRefreshLayout) rootView.findViewById(R.id.ptr_fresh_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(this);

        consultNumText = (TextView) rootView.findViewById(R.id.tv_consult_num);
        leaveWordNumText = (TextView) rootView.findViewById(R.id.tv_leave_word_num);
        learnNumText = (TextView) rootView.findViewById(R.id.tv_learn_num);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_consult_service:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Access depends on the department level read at tap time. Exactly 5 opens the
                    // consult screen with type 2, and any other value shows the no-authority
                    // toast.
                    if(UserInfoHelper.getInstance().getUser().getDept().getLevel() == 5){
                        Intent consultServiceIntent = new Intent(getActivity(), ConsultServiceActivity.class);
                        consultServiceIntent.putExtra("type", 2);
                        startActivity(consultServiceIntent);
                    } else {
                        ToastUtils.ToastShort(getActivity(),R.string.no_authority);
                    }
                }
                break;
            case R.id.ll_leave_word:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Same rule with level 6, so any one user can open at most one of these two
                    // rows.
                    if(UserInfoHelper.getInstance().getUser().getDept().getLevel() == 6){
                        Intent leaveWordIntent = new Intent(getActivity(), LeaveWordListActivity.class);
                        startActivity(leaveWordIntent);
                    } else {
                        ToastUtils.ToastShort(getActivity(),R.string.no_authority);
                    }
                }
                break;
            case R.id.ll_policy_learn:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 8);
                    startActivity(intent);
                }
                break;
            case R.id.ll_note_taking:
                // isCheckVerify runs only after the double-click check passes. call_police_type 2
                // is passed for CallPoliceActivity to read.
                if (!CommonUtils.isFastDoubleClick() && CommonUtils.isCheckVerify(getActivity())) {
                    Intent intent = new Intent(getActivity(), CallPoliceActivity.class);
                    intent.putExtra("call_police_type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.ll_micro_meeting:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), MicroMeetingActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, JsonObject response) {
        // Completing the refresh first means the pull-down header closes even when the method
        // returns early below.
        if (refreshLayout != null){
            refreshLayout.refreshComplete();
        }
        // The response must contain a data member. When it is JSON null, the list and badges keep
        // their previous values.
        if (response.get("data").isJsonNull()){
            return;
        }
        listBean = GsonUtils.jsonToBean(response.getAsJsonObject("data"), ProcessingListBean.class);
        // setNewData replaces the adapter's whole list with the new to-do items.
        adapter.setNewData(listBean.getToDoList());
        int consultCount = listBean.getConsultCount();
        // For example, a consultCount of 3 shows the badge with the text "3", while 0 hides it
        // with GONE so it takes no space.
        if (consultCount > 0){
            consultNumText.setVisibility(View.VISIBLE);
            consultNumText.setText(String.valueOf(consultCount));
        } else {
            consultNumText.setVisibility(View.GONE);
        }
        int leaveWordCount = listBean.getMessageCount();
        if (leaveWordCount > 0){
            leaveWordNumText.setVisibility(View.VISIBLE);
            leaveWordNumText.setText(String.valueOf(leaveWordCount));
        } else {
            leaveWordNumText.setVisibility(View.GONE);
        }
        int learnCount = listBean.getStudyCount();
        if (learnCount > 0){
            learnNumText.setVisibility(View.VISIBLE);
            learnNumText.setText(String.valueOf(learnCount));
        } else {
            learnNumText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFailure(RequestType type, String errMsg, int code) {
        // Only the refresh header is reset. The list and badges keep their last values, and no
        // error is shown.
        if (refreshLayout != null){
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        loadProcessingList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the pull-to-refresh library's default check, which allows a pull-down only when the
        // content cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
