package com.valvirex.sdk.rest.model;

/**
 * 隐私设置
 */
public class NemoPrivacy {
}
