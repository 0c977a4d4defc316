/*
 * Holds two user flags, and only saveNetMode can be read here.
 */
package com.valvirex.sdk.rest.model;

/**
 * 用户配置
 */
public class UserConfig {
    private boolean saveNetMode;
    private boolean newFeature;

    /** 省流量模式 */
    public boolean isSaveNetMode() {
        return saveNetMode;
    }
}
