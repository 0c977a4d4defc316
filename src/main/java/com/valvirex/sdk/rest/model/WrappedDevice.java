package com.valvirex.sdk.rest.model;

/**
 * 设备列表项
 */
public class WrappedDevice {
}
