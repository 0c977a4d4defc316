/*
 * Read-only map record: callers split imgs on commas to get single image addresses, and location
 * uses the longitude-first order that BaseOverlay.markerAt parses.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 地图上的驿站（实体）：imgs 为逗号分隔的图片地址，location 为“经度,纬度”
 */
public class Site implements MapEntity {
    private String id;
    private String entityName;
    private String address;
    private String telphone;
    private String location;
    private String imgs;

    public String getId() {
        return id;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getAddress() {
        return address;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getLocation() {
        return location;
    }

    public String getImgs() {
        return imgs;
    }
}
