/*
 * Holds a user's id, phone number, display name and picture; it is Serializable because CallIntent
 * carries it as the call contact.
 */
package com.valvirex.sdk.rest.model;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserProfile implements Serializable {
    private long id;
    private String cellPhone;
    private String displayName;
    private String profilePicture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    @Override
    public String toString() {
        // Prints only the id and display name, so the phone number and picture stay out of log
        // output; LoginResponse.toString embeds this text.
        return "UserProfile{id=" + id + ", displayName=" + displayName + "}";
    }
}
