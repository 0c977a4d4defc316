/*
 * Mutable and Serializable, so a chosen unit type can be passed in an Intent extra and edited by
 * the receiver; both fields start as null.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 单位类型：name 为类型名（与 Dept 的 type 相同），code 区分小区、公安和其他单位
 */
public class UnitType implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
