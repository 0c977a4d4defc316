package com.valvirex.sdk.rest.model;

/**
 * 用户配置
 */
public class UserConfig {
}
