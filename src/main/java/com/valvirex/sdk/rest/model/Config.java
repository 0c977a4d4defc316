package com.valvirex.sdk.rest.model;

/**
 * 终端配置
 */
public class Config {
}
