/*
 * Immutable snapshot of the network; NetworkModule fills type and IP with "" when not connected.
 */
package com.valvirex.shared.call;

/**
 * 当前网络：是否连通、类型和本机 IP
 */
public class NetworkState {
    private final boolean connected;
    private final String type;
    private final String ipAddr;

    public NetworkState(boolean connected, String type, String ipAddr) {
        this.connected = connected;
        this.type = type;
        this.ipAddr = ipAddr;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getType() {
        return type;
    }

    public String getIpAddr() {
        return ipAddr;
    }
}
