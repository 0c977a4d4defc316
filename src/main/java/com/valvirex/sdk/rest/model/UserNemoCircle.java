/*
 * Links one circle member to that member's UserProfile.
 */
package com.valvirex.sdk.rest.model;

/**
 * 小鱼圈成员
 */
public class UserNemoCircle {
    private UserProfile user;

    public UserProfile getUser() {
        return user;
    }
}
