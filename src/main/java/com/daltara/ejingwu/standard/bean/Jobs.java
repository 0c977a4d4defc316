/*
 * Holds one job post, its id and name. It is Serializable so it can be passed in an Intent.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 岗位
 */
public class Jobs implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
