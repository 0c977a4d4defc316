/*
 * Fragment pager that also builds the tab strip labels and forwards page change events. The
 * constructor attaches the adapter to the ViewPager and links the tab strip to the pager. Callers
 * add pages with addPage and then must call notifyDataSetChanged, which updates the pager and
 * creates one tab view for each new page. tabCount records how many pages already have tabs, so
 * repeated add-then-notify rounds only add the new tabs.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ViewPageFragmentAdapter extends FragmentPagerAdapter implements android.support.v4.view.ViewPager.OnPageChangeListener {

    /**
     * Page entries in tab order. getCount, getItem and getPageTitle all index into this list.
     */
    private final ArrayList<PageEntry> pages;

    /**
     * 标签栏
     */
    protected PagerSlidingTabStrip tabStrip;
    /**
     * 分页加载页面的所有fragment
     */
    private final ViewPager viewPager;

    private final Context context;

    private OnPageChangeCallback pageChangeListener;

    /**
     * Number of pages that already have a tab view; notifyDataSetChanged moves it up to
     * pages.size().
     */
    private int tabCount;

    {
        // The instance initializer runs before the constructor body, so the list already exists
        // when setAdapter calls getCount there (it returns 0).
        pages = new ArrayList<>();
    }

    public ViewPageFragmentAdapter(FragmentManager fragmentManager, PagerSlidingTabStrip tabs, ViewPager pager) {
        super(fragmentManager);
        this.context = pager.getContext();
        this.tabStrip = tabs;
        this.viewPager = pager;
        // Order matters: the pager gets this adapter before the strip is linked to the pager.
        this.viewPager.setAdapter(this);
        this.tabStrip.setViewPager(this.viewPager);
        // The strip takes this adapter as its page change listener, so the three onPage methods
        // below get their events through the strip.
        this.tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Only stores the entry. No page or tab appears until notifyDataSetChanged is called.
     */
    public void addPage(String title, String name, Fragment fragment, Bundle arguments) {
        PageEntry entry = new PageEntry(title, name, fragment, arguments);
        pages.add(entry);
    }

    /**
     * Inflates and adds one new tab view per page added since the last call, after the pager has
     * refreshed its count.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Example: with two tabs already built and three pages, subList(2, 3) gives one entry, so
        // one tab is added and tabCount becomes 3. Calling again with no new pages adds nothing.
        for (PageEntry page : pages.subList(tabCount, pages.size())) {
            View tabItem = LayoutInflater.from(context).inflate(R.layout.sliding_tab_item, null);
            // The cast requires sliding_tab_item's root view to be a TextView.
            TextView itemTv = (TextView) tabItem;
            itemTv.setText(page.title);
            tabStrip.addTab(itemTv);
        }
        tabCount = pages.size();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        PageEntry entry = pages.get(position);
        // A stored fragment instance is returned as is. Otherwise a new fragment is created from
        // the entry's class name and arguments. FragmentPagerAdapter only asks for this when no
        // fragment for the position is in the FragmentManager yet.
        return entry.fragment != null ? entry.fragment : Fragment.instantiate(context, entry.fragmentClass.getName(), entry.arguments);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Each page event is forwarded only when a callback is set.
        if (pageChangeListener != null) {
            pageChangeListener.onScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected2(position);
        }
    }

    /**
     * One callback at a time; setting a new one replaces the old one, and null stops the
     * forwarding.
     */
    public void setOnPageChangeListener(OnPageChangeCallback listener) {
        pageChangeListener = listener;
    }

    public interface OnPageChangeCallback {
        void onScrollStateChanged(int state);

        void onScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected2(int position);
    }


}
