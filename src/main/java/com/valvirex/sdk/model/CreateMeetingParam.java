package com.valvirex.sdk.model;

/**
 * 创建会议的参数
 */
public class CreateMeetingParam {
}
