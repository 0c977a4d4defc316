/*
 * Holds an overlay slot's id and url, plus a local read flag that is its only mutable field.
 */
package com.valvirex.sdk.rest.model;

/**
 * 浮层运营位
 */
public class LayerOperation {
    private long id;
    private String url;
    private boolean hasRead;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
