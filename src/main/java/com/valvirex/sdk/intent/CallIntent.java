/*
 * Writes all call information into an Intent under fixed extra keys and reads it back with
 * matching getters. putCallInfo must run on the sending side before any getter returns data. Each
 * getter uses the same key constant as the put. The profile, device, peer type and call mode
 * travel as Serializable extras and are cast back on read. The remote URI, password and source
 * travel as plain string extras.
 */
package com.valvirex.sdk.intent;

import android.content.Intent;

import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.PeerType;

/**
 * 呼叫信息在 Intent 中的存取，通话界面 CallActivity 从中读出
 */
public final class CallIntent {

    /**
     * All keys share the call. prefix, and a put and its getter must name the same constant or the
     * read returns null.
     */
    private static final String CONTACT = "call.contact";
    private static final String DEVICE = "call.device";
    private static final String PEER_TYPE = "call.peerType";
    private static final String CALL_MODE = "call.callMode";
    private static final String REMOTE_URI = "call.remoteUri";
    private static final String PASSWORD = "call.password";
    private static final String SOURCE = "call.source";

    private CallIntent() {
    }

    /**
     * Also sets the action, so one call fills the whole Intent; any getter returns null for a key
     * that was never put.
     */
    public static void putCallInfo(Intent intent, String action, UserProfile contact, UserDevice device,
                                   PeerType peerType, CallMode callMode, String remoteUri, String password,
                                   String source) {
        intent.setAction(action);
        intent.putExtra(CONTACT, contact);
        intent.putExtra(DEVICE, device);
        intent.putExtra(PEER_TYPE, peerType);
        intent.putExtra(CALL_MODE, callMode);
        intent.putExtra(REMOTE_URI, remoteUri);
        intent.putExtra(PASSWORD, password);
        intent.putExtra(SOURCE, source);
    }

    public static UserDevice getDevice(Intent intent) {
        // The cast matches the type stored under DEVICE; another type stored under this key would
        // throw ClassCastException.
        return (UserDevice) intent.getSerializableExtra(DEVICE);
    }

    public static PeerType getPeerType(Intent intent) {
        return (PeerType) intent.getSerializableExtra(PEER_TYPE);
    }

    public static CallMode getCallMode(Intent intent) {
        return (CallMode) intent.getSerializableExtra(CALL_MODE);
    }

    public static String getRemoteUri(Intent intent) {
        return intent.getStringExtra(REMOTE_URI);
    }

    public static String getPassword(Intent intent) {
        return intent.getStringExtra(PASSWORD);
    }

    public static String getSource(Intent intent) {
        return intent.getStringExtra(SOURCE);
    }
}
