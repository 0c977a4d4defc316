package com.valvirex.sdk.rest.model;

/**
 * 注册参数
 */
public class RegisterParams {
}
