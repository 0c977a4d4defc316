/*
 * Immutable snapshot of one call, built by CallModule.getOngoingSession.
 */
package com.valvirex.shared.call;

/**
 * 进行中的通话：序号、远端地址、方式和状态
 */
public class CallSession {
    private final int callIndex;
    private final String remoteUri;
    private final CallMode callMode;
    private final CallState state;

    public CallSession(int callIndex, String remoteUri, CallMode callMode, CallState state) {
        this.callIndex = callIndex;
        this.remoteUri = remoteUri;
        this.callMode = callMode;
        this.state = state;
    }
}
