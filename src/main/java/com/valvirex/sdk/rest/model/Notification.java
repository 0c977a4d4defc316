package com.valvirex.sdk.rest.model;

/**
 * 通知
 */
public class Notification {
}
