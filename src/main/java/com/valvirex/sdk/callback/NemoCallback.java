/*
 * Receives the Nemo that was called together with that call's Result.
 */
package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Nemo;
import com.valvirex.sdk.model.Result;

/**
 * 呼叫小鱼的结果回调
 */
public interface NemoCallback {
    void onResult(Nemo nemo, Result result);
}
