package com.valvirex.sdk.rest.model;

/**
 * 录像存储空间
 */
public class VodStorageSpace {
}
