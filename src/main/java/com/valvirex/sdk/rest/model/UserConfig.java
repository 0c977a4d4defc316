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

    /** 还有未看过的新功能介绍 */
    public boolean hasNewFeature() {
        return newFeature;
    }
}
