/*
 * Read-only map record for a police user, filled from server data; as a MapEntity it can sit on
 * the map beside other entities, and its location string uses the longitude-first order that
 * BaseOverlay.markerAt parses.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 地图上的警力：在线且已认证的警务用户，_location 为“经度,纬度”
 */
public class Police implements MapEntity {
    private String id;
    /**
     * Gson matches the JSON key to the field name as written, underscore included.
     */
    private String _location;
    private String img;
    private String userName;
    private String jobsName;
    private Dept deptInfo;
    private String cellphone;

    public String getId() {
        return id;
    }

    public String get_location() {
        return _location;
    }

    public String getImg() {
        return img;
    }

    public String getUserName() {
        return userName;
    }

    public String getJobsName() {
        return jobsName;
    }

    public Dept getDeptInfo() {
        return deptInfo;
    }

    public String getCellphone() {
        return cellphone;
    }
}
