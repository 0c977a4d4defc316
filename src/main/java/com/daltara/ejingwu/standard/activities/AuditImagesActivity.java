/*
 * Shows the image URLs from arraylist_urls in a ViewPager, starting at photo_position, which
 * defaults to 0. The adapter reports taps through OnPhotoTapListener, and any tap closes the
 * screen.
 */
package com.daltara.ejingwu.standard.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.adapters.PhotoViewAdapter;
import com.daltara.ejingwu.standard.base.BaseActivity;

import java.util.List;

/**
 * 查看大图：左右翻页，从点击的那张开始，点图片关闭
 */
public class AuditImagesActivity extends BaseActivity implements PhotoViewAdapter.OnPhotoTapListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_images);
        // A missing extra gives a null list, which is passed to the adapter as it is.
        List<String> urls = getIntent().getStringArrayListExtra("arraylist_urls");
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PhotoViewAdapter(urls, this, this));
        // ViewPager clamps a position outside the adapter's range to the nearest valid page.
        viewPager.setCurrentItem(getIntent().getIntExtra("photo_position", 0));
    }

    @Override
    public void onPhotoTap() {
        finish();
    }
}
