/*
 * Callback interface through which NemoSdk forwards call-state and participant-count changes from
 * the service.
 */
package com.valvirex.sdk;

import com.valvirex.shared.call.CallState;

public interface CallListener {

    void onParticipantsCountChanged(int count);
    void onCallStateChanged(CallState state);
}
