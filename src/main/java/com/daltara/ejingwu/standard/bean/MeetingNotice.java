/*
 * Built straight from a push message's JSON data object by copying four string fields. It is
 * Serializable so it can be put into an Intent.
 */
package com.daltara.ejingwu.standard.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 视频来电：邀请人及其头像、会议号，取自推送消息的 data
 */
public class MeetingNotice implements Serializable {
    private String inviter;
    private String inviterid;
    private String inviterIcon;
    private String roomidstr;

    public MeetingNotice(JSONObject data) {
        // optString returns an empty string, never null, for a missing key, so every getter
        // returns non-null. A null data object throws NullPointerException here.
        inviter = data.optString("inviter");
        inviterid = data.optString("inviterid");
        inviterIcon = data.optString("inviterIcon");
        roomidstr = data.optString("roomidstr");
    }

    public String getInviter() {
        return inviter;
    }

    public String getInviterid() {
        return inviterid;
    }

    public String getInviterIcon() {
        return inviterIcon;
    }

    public String getRoomidstr() {
        return roomidstr;
    }
}
