/*
 * Describes a terminal's circle: its id, terminal, name and managing user, plus members held in an
 * ORMLite ForeignCollection of UserNemoCircle.
 */
package com.valvirex.sdk.rest.model;

import com.j256.ormlite.dao.ForeignCollection;

/**
 * 小鱼圈
 */
public class NemoCircle {
    private long id;
    private long nemoId;
    private String name;
    private UserProfile manager;
    /**
     * Each member wraps one UserProfile.
     */
    private ForeignCollection<UserNemoCircle> users;

    public long getId() {
        return id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public String getName() {
        return name;
    }

    public UserProfile getManager() {
        return manager;
    }

    public ForeignCollection<UserNemoCircle> getUsers() {
        return users;
    }
}
