/*
 * Pairs one UserDevice with its NemoCircle as a single device-list entry; both are set in the
 * constructor and this class only reads them afterwards.
 */
package com.valvirex.sdk.rest.model;

/**
 * 设备列表项：终端和它的小鱼圈
 */
public class WrappedDevice {
    private UserDevice device;
    private NemoCircle circle;

    public WrappedDevice(UserDevice device, NemoCircle circle) {
        this.device = device;
        this.circle = circle;
    }

    public UserDevice getDevice() {
        return device;
    }

    public NemoCircle getCircle() {
        return circle;
    }
}
