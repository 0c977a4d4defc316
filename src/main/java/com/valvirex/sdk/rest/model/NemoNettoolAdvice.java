package com.valvirex.sdk.rest.model;

/**
 * 网络诊断建议
 */
public class NemoNettoolAdvice {
}
