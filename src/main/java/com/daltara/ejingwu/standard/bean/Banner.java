/*
 * Holds one carousel slide. It is filled once through the constructor, and nothing changes it
 * afterwards.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 轮播图：服务端的带标题和图片地址，本地的只带图片资源 resId
 */
public class Banner {
    private String title;
    private String img;
    private int resId;
    private String url;

    public Banner(String title, String img, int resId, String url) {
        this.title = title;
        this.img = img;
        this.resId = resId;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getResId() {
        return resId;
    }
}
