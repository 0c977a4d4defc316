/*
 * Builds a tab screen with a title bar, an auto-rolling banner pager, five entry rows and an
 * embedded real-time news fragment. onViewCreated first reads the user id, because the banner
 * request needs it. It then binds the views, so bannerPager is set before a banner callback uses
 * it. After that it requests the banners and places the news fragment. A default list of four
 * local drawables is built before the request is sent, and both callbacks fall back to it. Events
 * with code 260 update the notification badge on the title bar.
 */
package com.daltara.ejingwu.standard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.activities.InformationListActivity;
import com.daltara.ejingwu.standard.activities.NotifyInfoListActivity;
import com.daltara.ejingwu.standard.activities.PersionalActivity;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.base.BaseFragment;
import com.daltara.ejingwu.standard.bean.Banner;
import com.daltara.ejingwu.standard.bean.Entity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.widget.AutoRollViewPager;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class MicroHotFragment extends BaseFragment implements View.OnClickListener, ResponseCallback<Entity<List<Banner>>> {

    /**
     * Filled only by onSuccess or onFailure. Auto-roll is switched on after the data is set.
     */
    private AutoRollViewPager bannerPager;

    private TitleLayout titleLayout;

    /**
     * Kept in a field so that showRealTimeNews reuses one instance rather than creating a new one
     * on each call.
     */
    private RealTimeNewsFragment realTimeNewsFragment;

    /**
     * Fallback list built by fillDefaultBanners. In onSuccess a local variable has the same name,
     * so the field is reached there as this.banners.
     */
    private List<Banner> banners;

    /**
     * Read once in onViewCreated and sent with the banner request.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_micro_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = UserInfoHelper.getInstance().getUserId();
        initViews(view);
        loadBanners();
        showRealTimeNews();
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
                // Senders of code 260 must attach a String payload, which reaches the right-side
                // badge unchanged.
                String count = (String)event.getData();
                titleLayout.setRightNotifyTv(count);
                break;
        }
    }

    private void showRealTimeNews(){
        // The transaction uses the hosting activity's fragment manager. replace removes any
        // fragment already in fl_real_time_news before adding this one.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (realTimeNewsFragment == null){
            realTimeNewsFragment = new RealTimeNewsFragment();
        }
        transaction.replace(R.id.fl_real_time_news,realTimeNewsFragment);
        transaction.commit();
    }

    private void loadBanners(){
        // The fallback list is built before the request is sent, so onFailure and an empty onSuccess
        // always have banners to show.
        fillDefaultBanners();
        RequestManager manager = RequestManager.getInstance();
        // The string "1" is passed as-is to getBannerList. This fragment is the callback, and
        // DATA_REQUEST_TYPE_BANNER_LIST is the type handed back to onSuccess or onFailure.
        manager.sendRequest(manager.getApiService().getBannerList(userId,"1"), RequestType.DATA_REQUEST_TYPE_BANNER_LIST, this);
    }

    /**
     * Replaces the field with a new list of four banners whose only non-empty field is a drawable
     * resource id. Calling it again discards the previous list.
     */
    private void fillDefaultBanners(){
        banners = new ArrayList<>();
        Banner b1 = new Banner("","",R.drawable.banner1,"");
        Banner b2 = new Banner("","",R.drawable.banner2,"");
        Banner b3 = new Banner("","",R.drawable.banner3,"");
        Banner b4 = new Banner("","",R.drawable.banner4,"");
        banners.add(b1);banners.add(b2);banners.add(b3);banners.add(b4);
    }

    private void initViews(View parent){
        titleLayout = (TitleLayout) parent.findViewById(R.id.service_title);
        titleLayout.setTitle(getActivity().getResources().getString(R.string.tab_micro_hot), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), NotifyInfoListActivity.class);
                    startActivity(intent);
                }
            }
        });
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PersionalActivity.class);
                    startActivity(intent);
                }
            }
        });

        bannerPager = (AutoRollViewPager) parent.findViewById(R.id.vp_auto_roll);

        // All five rows share onClick below, which dispatches on the view id.
        parent.findViewById(R.id.ll_alert_info).setOnClickListener(this);
        parent.findViewById(R.id.ll_assist_notice).setOnClickListener(this);
        parent.findViewById(R.id.ll_community_dynamic).setOnClickListener(this);
        parent.findViewById(R.id.ll_defraud_knowledge).setOnClickListener(this);
        parent.findViewById(R.id.ll_policy_drumbeating).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch opens InformationListActivity with a different info_type extra: 1, 2, 3, 5
        // or 7. A tap is ignored when CommonUtils.isFastDoubleClick flags it as a repeat.
        switch (v.getId()){
            case R.id.ll_alert_info:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_assist_notice:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.ll_community_dynamic:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 3);
                    startActivity(intent);
                }
                break;
            case R.id.ll_defraud_knowledge:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 5);
                    startActivity(intent);
                }
                break;
            case R.id.ll_policy_drumbeating:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), InformationListActivity.class);
                    intent.putExtra("info_type", 7);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, Entity<List<Banner>> bannersData) {
        // A null or empty server list falls back to the defaults. For example, data = [] shows
        // banner1 through banner4.
        List<Banner> banners = bannersData.getData();
        if (banners != null && banners.size() != 0){
            bannerPager.setData(banners);
        } else {
            bannerPager.setData(this.banners);
        }
        bannerPager.setAutoRoll(true);
    }

    @Override
    public void onFailure(RequestType type, String error, int code) {
        // Showing the defaults here means the pager is filled whether or not the request succeeds.
        bannerPager.setData(banners);
        bannerPager.setAutoRoll(true);
    }
}
