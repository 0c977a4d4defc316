/*
 * Keeps one advice text per terminal with a local read flag; the advice text has no getter here.
 */
package com.valvirex.sdk.rest.model;

/**
 * 终端网络检测给出的建议
 */
public class NemoNettoolAdvice {
    private long nemoId;
    private String advice;
    private boolean hasRead;

    public long getNemoId() {
        return nemoId;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
