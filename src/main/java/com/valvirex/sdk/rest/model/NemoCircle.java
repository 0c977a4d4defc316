package com.valvirex.sdk.rest.model;

import com.j256.ormlite.dao.ForeignCollection;

/**
 * 小鱼圈
 */
public class NemoCircle {
    private UserProfile manager;
    private ForeignCollection<UserNemoCircle> users;

    public UserProfile getManager() {
        return manager;
    }

    public ForeignCollection<UserNemoCircle> getUsers() {
        return users;
    }
}
