/*
 * Read-only error reply: a numeric error code and a message meant for the user.
 */
package com.valvirex.sdk.rest.model;

/**
 * 云端出错时的应答
 */
public class RestMessage {
    private int errorCode;
    private String userMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
