/*
 * Wraps Glide loads into an ImageView. It supports plain URL or resource loads, a default image
 * for placeholder and error, circle crop, and rounded corners.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 加载图片：网络图、资源图、圆形头像和圆角图
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so the load stops when
        // the screen is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 加载中和加载失败时显示默认图
     */
    public static void loadImage(Context context, String url, int defaultResId, ImageView imageView) {
        // The same resource serves as both placeholder and error image. A null url shows the error
        // image.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(defaultResId).error(defaultResId))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        // No placeholder here, so the view stays as it was until the image loads.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url, int defaultResId) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(defaultResId).error(defaultResId))
                .into(imageView);
    }

    /**
     * 圆角图，radius 为像素
     */
    public static void loadCornerImage(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }
}
