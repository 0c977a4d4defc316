/*
 * Immutable tile for the micro-service grid: all three fields are set once through the constructor
 * and only read afterwards, and type decides which section the tile belongs to.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 微服务宫格的一项：名称、图标和类型（0 服务指南，1 在线办事，3 微会议）
 */
public class MicroServiceBean {
    private String name;
    private int iconRes;
    private int type;

    public MicroServiceBean(String name, int iconRes, int type) {
        this.name = name;
        this.iconRes = iconRes;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getType() {
        return type;
    }
}
