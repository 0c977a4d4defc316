/*
 * Adds station fields to Dept; getters return null for whatever a response omitted, so list items
 * must not be relied on for address, telphone or introduction.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 派出所或警务室（部门的一种）：列表只带 id、名称、类型和位置（“经度,纬度”），详情另有地址、电话和简介
 */
public class PoliceStation extends Dept {
    private String location;
    private String address;
    private String telphone;
    private String introduction;

    public String getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getIntroduction() {
        return introduction;
    }
}
