/*
 * Receives the called number string and the Result of that call.
 */
package com.valvirex.sdk.callback;

/**
 * 呼叫结果回调
 */
public interface TvboxCallback {
    void onResult(String callNumber, com.valvirex.sdk.model.Result result);
}
