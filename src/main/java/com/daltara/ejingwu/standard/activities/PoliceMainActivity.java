/*
 * Hosts the bottom-tab main screen. onCreate picks the police or resident tab set by isBackUser,
 * builds one text tab per fragment and adds every fragment once; selectTab then shows one fragment
 * and hides the rest. For back users it also binds LocationService for the activity's lifetime and
 * unbinds it in onDestroy. The unread count is fetched in onResume and on event 261 and broadcast
 * as event 260, and every touch is offered to an optional listener before normal dispatch.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.bean.Event;
import com.daltara.ejingwu.standard.fragments.FindPoliceFragment;
import com.daltara.ejingwu.standard.fragments.Map2DFragment;
import com.daltara.ejingwu.standard.fragments.MicroHotFragment;
import com.daltara.ejingwu.standard.fragments.MicroResidentInteractionFragment;
import com.daltara.ejingwu.standard.fragments.MicroServiceFragment;
import com.daltara.ejingwu.standard.fragments.MicroWorkFragment;
import com.daltara.ejingwu.standard.fragments.PersionalFragment;
import com.daltara.ejingwu.standard.fragments.PreWarningFragment;
import com.daltara.ejingwu.standard.map.LocationService;
import com.daltara.ejingwu.standard.request.RequestManager;
import com.daltara.ejingwu.standard.request.RequestType;
import com.daltara.ejingwu.standard.request.ResponseCallback;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.EventBusUtil;
import com.google.gson.JsonObject;

/**
 * 登录后的主界面：底部标签栏切换各个标签页。警务（后台）用户和居民看到的标签页不同；
 * 未读消息数在每次回到主界面和收到推送时取一次，以事件 260 发给各标签页的标题栏
 */
public class PoliceMainActivity extends BaseActivity {

    /**
     * 界面上的触摸事件先交给它（地图标签页用来收起信息窗）
     */
    public interface OnTouchEventListener {
        /**
         * Called for every touch on the window; it cannot consume the event, because dispatch
         * continues afterwards whatever it does.
         */
        void onTouchEvent(MotionEvent event);
    }

    /**
     * 警务用户的标签页：微防控、微工作、微服务和个人中心（带消息入口）
     */
    private static final int[] POLICE_TAB_TITLES = {R.string.tab_micro_defense, R.string.tab_micro_work,
            R.string.tab_micro_service, R.string.persional_center};
    /**
     * Paired with POLICE_TAB_TITLES by index, so the two arrays must keep the same length and
     * order.
     */
    private static final Class<?>[] POLICE_TAB_FRAGMENTS = {Map2DFragment.class, MicroWorkFragment.class,
            MicroServiceFragment.class, PersionalFragment.class};
    /**
     * 居民的标签页：微热点、微警情、微互动、微服务和找警察
     */
    private static final int[] RESIDENT_TAB_TITLES = {R.string.tab_micro_hot, R.string.tab_micro_police,
            R.string.tab_micro_interaction, R.string.tab_micro_service, R.string.tab_micro_findPolice};
    /**
     * Same rule as the police arrays: titles and fragment classes are paired by index.
     */
    private static final Class<?>[] RESIDENT_TAB_FRAGMENTS = {MicroHotFragment.class, PreWarningFragment.class,
            MicroResidentInteractionFragment.class, MicroServiceFragment.class, FindPoliceFragment.class};

    /**
     * The fragment at position i belongs to tab view i in tabBar, and selectTab relies on both
     * having the same count.
     */
    private Fragment[] fragments;
    private LinearLayout tabBar;
    private OnTouchEventListener onTouchEventListener;
    /**
     * 警务用户的主界面存在期间绑定定位服务，地图和报警位置读取它保存在 UserInfoHelper 的位置
     */
    private ServiceConnection locationConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_main);
        boolean backUser = UserInfoHelper.getInstance().isBackUser();
        if (backUser) {
            // Both callbacks are empty. The binding only makes BIND_AUTO_CREATE create the service
            // and keeps it bound while this activity lives.
            locationConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            bindService(new Intent(this, LocationService.class), locationConnection, BIND_AUTO_CREATE);
        }
        // The resident set contains no PersionalFragment, so persionalArgs is used only for back
        // users.
        int[] titles = backUser ? POLICE_TAB_TITLES : RESIDENT_TAB_TITLES;
        Class<?>[] classes = backUser ? POLICE_TAB_FRAGMENTS : RESIDENT_TAB_FRAGMENTS;
        // 个人中心作为标签页时不要返回键，标题栏右边是消息入口
        Bundle persionalArgs = new Bundle();
        persionalArgs.putBoolean("isShowBack", false);
        persionalArgs.putBoolean("isShowNotify", true);

        tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        fragments = new Fragment[classes.length];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < classes.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                }
            });
            // A width of 0 with weight 1 splits the bar evenly: four police tabs each take a
            // quarter, five resident tabs a fifth.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            // 各标签页一开始都加上（恢复时沿用已有的），只显示当前的
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                // Created by class name through Fragment.instantiate; every class other than
                // PersionalFragment gets null arguments.
                fragments[i] = Fragment.instantiate(this, classes[i].getName(),
                        classes[i] == PersionalFragment.class ? persionalArgs : null);
                transaction.add(R.id.main_container, fragments[i], "tab" + i);
            }
        }
        // commitNow adds the fragments synchronously, so the show and hide calls in selectTab(0)
        // act on fragments that are already attached.
        transaction.commitNow();
        selectTab(0);
    }

    /**
     * Shows the fragment at index and hides all the others in one transaction, and marks only the
     * matching tab view selected so the main_tab_text color state list highlights it.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabBar.getChildAt(i).setSelected(i == index);
        }
        // A plain commit runs later, so the tab views change their selected state before the
        // fragments switch.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the count is refreshed both on first start and
        // after coming back from another screen.
        loadUnreadNotices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null for residents, who never bound the service, so only a bound connection is unbound.
        if (locationConnection != null) {
            unbindService(locationConnection);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onEventReceived(Event event) {
        // 261：收到一条推送，未读数可能变了
        if (event.getCode() == 261) {
            loadUnreadNotices();
        }
    }

    /**
     * 取未读消息数（data 为数字），以事件 260 发给各标签页
     */
    private void loadUnreadNotices() {
        RequestManager manager = RequestManager.getInstance();
        manager.sendRequest(manager.getApiService().getUnreadNotices(UserInfoHelper.getInstance().getPrivateToken()), null,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(RequestType type, JsonObject response) {
                        // The count is sent as a string: a JSON null becomes "0", and a numeric 3,
                        // for example, is read as "3".
                        String count = response.get("data").isJsonNull() ? "0" : response.get("data").getAsString();
                        EventBusUtil.sendEvent(new Event<>(260, count));
                    }

                    // A failed request is silent and sends no event 260.
                    @Override
                    public void onFailure(RequestType type, String message, int code) {
                    }
                });
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (onTouchEventListener != null) {
            onTouchEventListener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
