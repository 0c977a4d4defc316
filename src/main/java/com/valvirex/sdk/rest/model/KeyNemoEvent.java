package com.valvirex.sdk.rest.model;

/**
 * 关键事件
 */
public class KeyNemoEvent {
}
