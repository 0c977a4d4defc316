/*
 * ViewPager that keeps its own copy of the banner list, builds a fresh adapter each time data is
 * set, and can advance itself on a timer. The roll task reposts itself every four seconds on the
 * view's own queue. It is cancelled when the view is detached and set up again from the saved
 * autoRoll flag when it is attached. Toggling or reattaching therefore never leaves two timers
 * running.
 */
package com.daltara.ejingwu.standard.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.Banner;
import com.daltara.ejingwu.standard.utils.CommonUtils;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张图（服务端图片或本地资源）和标题，开启自动轮播后每 4 秒翻到下一页，末页后回到首页
 */
public class AutoRollViewPager extends ViewPager {

    private static final long ROLL_INTERVAL = 4000;

    /**
     * Filled by copying in setData, so later changes to the caller's list do not show.
     */
    private final List<Banner> banners = new ArrayList<>();
    private boolean autoRoll;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // Wraps with modulo: with 3 banners, page 2 goes to page 0. With one banner or
                // none the pager does not move.
                setCurrentItem((getCurrentItem() + 1) % banners.size(), true);
            }
            // Reposts even when it did not move, so banners set later start rolling without
            // another setAutoRoll call.
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public AutoRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<Banner> data) {
        banners.clear();
        banners.addAll(data);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Banner banner = banners.get(position);
                View page = View.inflate(getContext(), R.layout.item_banner, null);
                ImageView image = (ImageView) page.findViewById(R.id.banner_image);
                // defaultResId is shown directly when there is no image URL; otherwise it is
                // passed to GlideUtils along with the absolute URL.
                int defaultResId = banner.getResId() != 0 ? banner.getResId() : R.drawable.default_pic_image;
                if (TextUtils.isEmpty(banner.getImg())) {
                    image.setImageResource(defaultResId);
                } else {
                    GlideUtils.loadImage(getContext(), CommonUtils.getAbsoluteUrl(banner.getImg()), defaultResId, image);
                }
                TextView title = (TextView) page.findViewById(R.id.banner_title);
                title.setText(banner.getTitle());
                // An empty title hides the title view completely.
                title.setVisibility(TextUtils.isEmpty(banner.getTitle()) ? GONE : VISIBLE);
                // The page itself must be added and returned, because isViewFromObject matches by
                // identity.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAutoRoll(boolean autoRoll) {
        this.autoRoll = autoRoll;
        // Removing first keeps a second setAutoRoll(true) call from starting a second timer.
        removeCallbacks(rollTask);
        if (autoRoll) {
            postDelayed(rollTask, ROLL_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets up the timer again from the saved flag, since onDetachedFromWindow removed it.
        setAutoRoll(autoRoll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task so it does not keep running after the view leaves the
        // window.
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }
}
