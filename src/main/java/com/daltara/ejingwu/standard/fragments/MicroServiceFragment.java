/*
 * Builds a tab screen whose body is a grid of service tiles, bound through data binding, under a
 * title bar that links to the personal and notification screens. onViewCreated fills the tile list
 * before initView, because initView hands that list to MicroServiceAdapter. Each tile carries an
 * integer type. onItemClick reads the tile at the tapped position back from the adapter and opens
 * the activity for that type. The online-work tile, type 1, is added only when UserInfoHelper does
 * not report a back user, and opening it also requires CommonUtils.isCheckVerify to pass.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.binding.FragmentMicroServiceBinding;
import com.daltara.ejingwu.standard.activities.MicroMeetingActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.OnlineServiceListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.activities.ServiceGuideActivity;
import com.daltara.ejingwu.standard.adapters.MicroServiceAdapter;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.bean.MicroServiceBean;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class MicroServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Generated binding for fragment_micro_service. titleLayout and gridView are reached through
     * it instead of findViewById.
     */
    private FragmentMicroServiceBinding binding;

    /**
     * Tiles in display order. Which tiles appear depends on the user state read when the view is
     * created.
     */
    private List<MicroServiceBean> services;

    private MicroServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_micro_service,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initServices();
        initView();
    }

    private void initServices(){
        // Only the types 0, 1 and 3 are used, and onItemClick dispatches on these same values, so
        // a tile with any other type would do nothing when tapped. For example, a back user sees
        // two tiles: the guide at position 0 and the meeting at position 1, and tapping position 1
        // yields type 3.
        services = new ArrayList<>();
        MicroServiceBean serviceGuide = new MicroServiceBean(getString(R.string.service_guide), R.drawable.icon_service_guide,0);
        services.add(serviceGuide);
        UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
        // Checked only here, so a change in this flag shows up only after the view is recreated.
        if (!userInfoHelper.isBackUser()) {
            MicroServiceBean onlineWorkMonitor = new MicroServiceBean(getString(R.string.online_work), R.drawable.icon_online_work, 1);
            services.add(onlineWorkMonitor);
        }
        MicroServiceBean microMeeting = new MicroServiceBean(getString(R.string.tab_micro_meeting), R.drawable.icon_micro_meeting, 3);
        services.add(microMeeting);
    }
    private void initView(){
        binding.titleLayout.setTitle(getResources().getString(R.string.tab_micro_service), TitleLayout.WhichPlace.CENTER);
        binding.titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });

        binding.titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });

        adapter = new MicroServiceAdapter(getActivity(),services);
        binding.gridView.setAdapter(adapter);
        binding.gridView.setOnItemClickListener(this);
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
                // The badge sits on the bound title layout, and the payload must be a String.
                binding.titleLayout.setRightNotifyTv(count);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch goes by type rather than position, because positions shift when the online-work
        // tile is left out.
        MicroServiceBean service = adapter.getItem(position);
        int type = service.getType();
        Intent intent;
        switch (type){
            case 0:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(view.getContext(), ServiceGuideActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:
                // Both checks must pass. Because of the short-circuit &&, isCheckVerify is
                // evaluated only when the tap is not flagged as a fast double click.
                if (!CommonUtils.isFastDoubleClick() && CommonUtils.isCheckVerify(view.getContext())) {
                    intent = new Intent(view.getContext(), OnlineServiceListActivity.class);
                    startActivity(intent);
                }
                break;
            case 3:
                if (!CommonUtils.isFastDoubleClick()) {
                    intent = new Intent(view.getContext(), MicroMeetingActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
