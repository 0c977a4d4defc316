/*
 * Receives the Meeting that was acted on together with its Result.
 */
package com.valvirex.sdk.callback;

import com.valvirex.sdk.model.Meeting;
import com.valvirex.sdk.model.Result;

/**
 * 会议结果回调
 */
public interface MeetingCallback {
    void onResult(Meeting meeting, Result result);
}
