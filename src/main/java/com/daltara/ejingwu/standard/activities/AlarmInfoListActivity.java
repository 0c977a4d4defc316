/*
 * Hosts two tabbed pages of AlarmInfoListFragment in a ViewPager. Tab type 0 is placed under the
 * "not handled" title and type 1 under the "handled" title. Both pages are registered with
 * ViewPageFragmentAdapter before notifyDataSetChanged. When a screen started from here returns
 * RESULT_OK, both fragments reload.
 */
package com.daltara.ejingwu.standard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;
import com.daltara.ejingwu.standard.fragments.AlarmInfoListFragment;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class AlarmInfoListActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * References are kept so onActivityResult can reach both pages directly.
     */
    private AlarmInfoListFragment notHandledFragment;
    private AlarmInfoListFragment handledFragment;
    private ViewPageFragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_info_list);
        initTitle();
        initPager();
    }

    private void initTitle() {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.list_title);
        titleLayout.setTitle(getResources().getString(R.string.alarm_list), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPager() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is given the tab strip and the pager so it can connect the two as pages are
        // added.
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), tabStrip, viewPager);
        notHandledFragment = new AlarmInfoListFragment();
        notHandledFragment.setTabType(0);
        // The tab type must be set before the fragment is added. The string argument is the page's
        // tag.
        pagerAdapter.addPage(getResources().getString(R.string.not_handle), "not_handle", notHandledFragment, null);
        handledFragment = new AlarmInfoListFragment();
        handledFragment.setTabType(1);
        pagerAdapter.addPage(getResources().getString(R.string.is_handled), "is_handled", handledFragment, null);
        // This runs once, after both pages are added, so the tabs and pager show both pages.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads both lists, whatever the request code. Other results leave both
        // lists unchanged.
        if (resultCode == RESULT_OK) {
            notHandledFragment.refresh();
            handledFragment.refresh();
        }
    }
}
