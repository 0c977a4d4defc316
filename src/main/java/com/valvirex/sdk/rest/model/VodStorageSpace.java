/*
 * Holds total and used amounts; neither has an accessor here.
 */
package com.valvirex.sdk.rest.model;

/**
 * 录像存储空间，以录像时长（秒）计
 */
public class VodStorageSpace {
    private long total;
    private long used;
}
