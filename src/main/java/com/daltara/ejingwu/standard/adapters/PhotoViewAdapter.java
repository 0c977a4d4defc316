/*
 * Full-screen image pager. Each page loads one URL into a zoomable PhotoView, and a tap on any
 * page calls OnPhotoTapListener.onPhotoTap, for example to close the viewer. Pages are created and
 * removed through the standard PagerAdapter instantiateItem and destroyItem pair.
 */
package com.daltara.ejingwu.standard.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.utils.GlideUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * description:  查看大图
 */

public class PhotoViewAdapter extends PagerAdapter {

    /**
     * 图片地址集合
     */
    private List<String> urls;
    private Context context;
    private OnPhotoTapListener listener;

    /**
     * Overwritten each time a page is created, so these two fields always hold the most recently
     * created page, not the current one.
     */
    private PhotoView photoView;
    private PhotoViewAttacher attacher;

    public PhotoViewAdapter(List<String> urls, Context context, OnPhotoTapListener listener) {
        this.urls = urls;
        this.context = context;
        this.listener = listener;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap();
    }

    @Override
    public int getCount() {
        // A null URL list gives an empty pager.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_photo_view, null);
        photoView = (PhotoView) view.findViewById(R.id.photo);
        // Image loading uses the container's context, while inflating uses the constructor's
        // context.
        GlideUtils.loadImage(container.getContext(), urls.get(position), photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The attacher adds the pinch-zoom and tap handling to this page's PhotoView.
        attacher = new PhotoViewAttacher(photoView);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Every tap calls the listener directly with no null check, so the listener passed
                // to the constructor must not be null.
                listener.onPhotoTap();
            }
        });
        // The page view is added here and removed again in destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
