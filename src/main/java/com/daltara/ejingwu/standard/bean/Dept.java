package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 部门（单位）
 */
public class Dept implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
