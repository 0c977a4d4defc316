/*
 * Pairs one picture's thumbnail address with its full address; both are plain settable strings.
 */
package com.valvirex.sdk.rest.model;

/**
 * 相册中的一张图
 */
public class AlbumItem {
    private String thumbnail;
    /**
     * No check ties url to thumbnail, so either one may be set alone.
     */
    private String url;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
