/*
 * Static helpers over one private preferences file, "device_info"; every read and write opens it
 * through getDeviceInfo. Writes use apply, so later reads in the same process see them at once
 * while the save to disk happens in the background.
 */
package com.ob.obsmarthouse.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: login state, cloud user, gateway keys and passwords, names.
 */
public class DeviceInfoStore {

    private static final String FILE = "device_info";

    public static SharedPreferences getDeviceInfo(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when none is stored.
     */
    public static String getString(String key, Context context) {
        return get(context, key, "");
    }

    /**
     * Unlike getString, the caller chooses what a missing key gives.
     */
    public static String get(Context context, String key, String defValue) {
        return getDeviceInfo(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        getDeviceInfo(context).edit().putString(key, value).apply();
    }

    /**
     * A key that was never stored reads as false.
     */
    public static boolean getBoolean(String key, Context context) {
        return getDeviceInfo(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        getDeviceInfo(context).edit().putBoolean(key, value).apply();
    }
}
