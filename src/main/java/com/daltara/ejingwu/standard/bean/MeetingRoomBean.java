/*
 * Holds one meeting room's id, display name and password as read from the server.
 * MeetingRoomAdapter shows only the name.
 */
package com.daltara.ejingwu.standard.bean;

/**
 * 会议室
 */
public class MeetingRoomBean {
    private String roomId;
    private String roomName;
    private String roomPwd;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomPwd() {
        return roomPwd;
    }
}
