/*
 * Builds the LoginResponse that NemoSdk hands to the call service in login mode. It copies the
 * user's id, security key and profile fields into new response, profile and device objects. The
 * server host is picked from the debug flag, mirroring the hosts NemoSdk uses.
 */
package com.valvirex.sdk;

import com.valvirex.sdk.model.User;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;

public class LoginResponseBuilder {

    public static String getServerUrl(boolean isDebug){
        return isDebug ? "dev.videocall.example" : "www.videocall.example";
    }

    public static LoginResponse buildLoginResponse(User user, boolean isDebug){

        LoginResponse response = new LoginResponse();
        response.setId(user.getId());
        response.setServerUrl(getServerUrl(isDebug));
        response.setSecurityKey(user.getSecurityKey());
        UserProfile profile = new UserProfile();
        profile.setId(user.getId());
        profile.setCellPhone(user.getCellPhone());
        profile.setDisplayName(user.getDisplayName());
        profile.setProfilePicture(user.getProfilePicture());

        UserDevice device = new UserDevice();
        // The security key goes both on the response and on its device, so each carries the same
        // key.
        device.setSecurityKey(user.getSecurityKey());

        response.setUserProfile(profile);
        response.setUserDevice(device);
        return response;
    }
}
