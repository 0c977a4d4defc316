/*
 * Base screen with a back-arrow title over a tabbed pager. onCreate creates the adapter, lets the
 * subclass add pages, notifies the adapter once and keeps every page alive. Pages added through
 * addListPage are also recorded, so a qualifying result from a launched screen refreshes all of
 * them.
 */
package com.daltara.ejingwu.standard.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.ViewPageFragmentAdapter;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;
import com.daltara.ejingwu.standard.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题加标签页的列表界面：子类在 addPages 里加页，各页同时加载；
 * 打开的界面带回 isRefreshResult 认可的结果时，每个列表页都刷新
 */
public abstract class BaseTabListActivity extends BaseActivity {

    protected TitleLayout titleLayout;

    protected ViewPageFragmentAdapter pagerAdapter;

    /**
     * Holds only pages added through addListPage. Pages given straight to pagerAdapter.addPage are
     * shown but never refreshed here.
     */
    private final List<BaseSwipeRefreshFragment> listPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list);
        titleLayout = (TitleLayout) findViewById(R.id.title);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
                (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip), viewPager);
        // Must run after pagerAdapter is created, because addListPage writes into it.
        addPages();
        pagerAdapter.notifyDataSetChanged();
        // The offscreen limit equals the page count, so no page is torn down while swiping. For
        // example, with 3 pages the limit is 3 and all of them stay loaded together.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * 用 addListPage（或 pagerAdapter.addPage）加页
     */
    protected abstract void addPages();

    protected void addListPage(String title, BaseSwipeRefreshFragment page) {
        listPages.add(page);
        // The title is passed as both the title and the name argument.
        pagerAdapter.addPage(title, title, page, null);
    }

    /**
     * By default any RESULT_OK triggers a refresh, whatever the requestCode. Subclasses override
     * this to limit refreshes to chosen request codes.
     */
    protected boolean isRefreshResult(int requestCode, int resultCode) {
        return resultCode == RESULT_OK;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isRefreshResult(requestCode, resultCode)) {
            // Pages refresh in the order they were added.
            for (BaseSwipeRefreshFragment page : listPages) {
                page.refresh();
            }
        }
    }
}
