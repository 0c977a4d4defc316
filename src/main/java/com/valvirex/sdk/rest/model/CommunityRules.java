package com.valvirex.sdk.rest.model;

/**
 * 圈子规则
 */
public class CommunityRules {
}
