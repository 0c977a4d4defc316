/*
 * Gives the app a random identifier that stays the same across launches. It is generated on first
 * use and kept in the "device_id" preferences, so clearing app data produces a new one.
 */
package com.daltara.ejingwu.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：第一次生成后保存，以后不变
 */
public class DeviceUuidFactory {

    private final SharedPreferences preferences;

    public DeviceUuidFactory(Context context) {
        preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
    }

    public UUID getDeviceUuid() {
        // The stored string is parsed back on every call, so the same UUID value is returned each
        // time.
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return UUID.fromString(id);
    }
}
