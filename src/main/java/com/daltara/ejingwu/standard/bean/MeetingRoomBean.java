package com.daltara.ejingwu.standard.bean;

/**
 * 会议室
 */
public class MeetingRoomBean {
}
