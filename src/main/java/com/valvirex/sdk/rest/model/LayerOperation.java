package com.valvirex.sdk.rest.model;

/**
 * 浮层运营
 */
public class LayerOperation {
}
