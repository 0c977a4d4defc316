/*
 * Holds one department as read from the server: id, name, type name, the area it belongs to, its
 * boundary string and its level.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 部门（单位）
 */
public class Dept implements Serializable {
    private String id;
    private String name;
    // 单位类型名，与 UnitType 的 name 相同，如“小区”“派出所”
    private String type;
    private WhereBean area;
    // 辖区边界，“经度,纬度|经度,纬度|…”
    private String xyz;
    private int level;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public WhereBean getArea() {
        return area;
    }

    public String getXyz() {
        return xyz;
    }

    public int getLevel() {
        return level;
    }
}
