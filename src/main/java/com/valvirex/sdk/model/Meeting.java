/*
 * Holds a meeting number and its password, both fixed at construction because no setters exist.
 */
package com.valvirex.sdk.model;

/**
 * 要加入的会议：会议号和密码
 */
public class Meeting {
    private String number;
    private String password;

    public Meeting(String number, String password) {
        this.number = number;
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }
}
