/*
 * A horizontally scrolling tab row tied to a ViewPager. Tabs are views appended to an internal
 * LinearLayout, and clicking one moves the pager. The pager's callbacks then decide which tab is
 * selected and where the underline is drawn. onPageScrolled stores the current page and the
 * fractional offset, and onDraw blends the indicator between the current tab and the next one
 * using those two fields. selectTab resets the offset, flags the chosen child as selected and
 * scrolls to center it. Page events reach an optional delegate only after this class has handled
 * them.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 与 ViewPager 联动的标签栏：点标签切页，翻页时选中对应标签并在其下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds every tab in order, so a tab's child index is the page it opens.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * The current page index and the 0..1 fraction toward the next page. onPageScrolled and
     * selectTab write them, and only onDraw reads them.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to at least the strip's width, so a few
        // weight-1 tabs spread across the whole strip instead of bunching at the start.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Ensures onDraw runs, because the indicator is painted there rather than by any child.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator is 2dp converted with the screen density, so density 3.0 gives 6px; the
        // int cast drops any fraction.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFF1E6FD9);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added alongside any others on the pager rather than replacing them, and
        // each call to setViewPager adds another one.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Every scroll frame stores the state and redraws. Halfway from page 2 to page 3
                // gives position 2 and offset 0.5.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // A settled page resets the offset to 0 and recenters the strip, so the indicator
                // snaps under the chosen tab.
                selectTab(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * 追加一个标签，点击时切到对应页
     */
    public void addTab(View tab) {
        // The page number is captured from the child count before the add, so tabs must be added
        // in page order: the third tab added opens page 2.
        final int position = tabsContainer.getChildCount();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Selection is rerun after each add so the new tab gets the right selected flag. With no
        // pager set yet, tab 0 is treated as selected.
        selectTab(pager != null ? pager.getCurrentItem() : 0);
    }

    private void selectTab(int position) {
        currentPosition = position;
        currentOffset = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        // getChildAt gives null for a page with no tab; then only the selected flags and the
        // redraw happen.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab sits centered. A tab at left 400 with width 200, in a strip 600
            // wide, scrolls to 400 - (600 - 200) / 2 = 200. Before the first layout all widths are
            // 0, so the target is just the tab's left.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // The indicator blends toward the next tab only while the offset is above 0. On the last
        // tab there is no next child, so the indicator stays under it.
        if (next != null && currentOffset > 0) {
            // Both edges blend linearly. With the current tab at 0–200, the next at 200–400 and
            // offset 0.25, the indicator runs from 50 to 250.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Drawn flush with the bottom edge, indicatorHeight pixels tall, across the blended span.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
