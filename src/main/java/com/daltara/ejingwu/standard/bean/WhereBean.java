/*
 * Region node in which leaf marks a region with no children; the constructor leaves id null, so
 * only parsed entries carry an id.
 */
package com.daltara.ejingwu.standard.bean;

import java.io.Serializable;

/**
 * 地区
 */
public class WhereBean implements Serializable {
    private String id;
    private String name;
    private boolean leaf;

    public WhereBean(String name, boolean leaf) {
        this.name = name;
        this.leaf = leaf;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return leaf;
    }
}
