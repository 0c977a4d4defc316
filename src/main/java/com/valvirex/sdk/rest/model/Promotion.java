package com.valvirex.sdk.rest.model;

/**
 * 推广
 */
public class Promotion {
}
