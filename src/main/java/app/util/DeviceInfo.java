/*
 * Reads and writes three keys of the private "device_info" preferences, and a token or user that
 * was never set reads as an empty string. Writes use apply, which saves to disk in the background
 * while later reads already see the new value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's kept values: the login token, the user JSON and a device id made once.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppKtKt.getApp().getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public String getUserJson() {
        return prefs().getString("user", "");
    }

    public void setUserJson(String json) {
        prefs().edit().putString("user", json).apply();
    }

    /**
     * Synchronized so that two first callers can't each make and store a different id.
     */
    public synchronized String getDeviceId() {
        String id = prefs().getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("device_id", id).apply();
        }
        return id;
    }
}
