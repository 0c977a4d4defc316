package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 部门（单位）
 */
public class Dept implements Serializable {
    private String id;
    private String name;
    private String xyz;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 辖区范围："经度,纬度|经度,纬度|…"
     */
    public String getXyz() {
        return xyz;
    }
}
