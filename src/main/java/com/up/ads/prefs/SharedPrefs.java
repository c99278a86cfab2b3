/*
 * Static wrapper over one private SharedPreferences file whose name joins a registry prefix with a
 * name derived from the context. init must run first. Until then, writes are silently dropped and
 * reads return empty or zero defaults.
 */
package com.up.ads.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.common.util.PrefsKeyProvider;

public class SharedPrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(AdIdRegistry.prefsPrefix + PrefsKeyProvider.getPrefsName(context), Context.MODE_PRIVATE);
    }

    public static boolean isReady() {
        return prefs != null;
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously.
        if (isReady()) prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // Before init this returns "", but once ready a missing key gives null.
        return isReady() ? prefs.getString(key, null) : "";
    }

    public static void putInt(String key, int value) {
        if (isReady()) prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return isReady() ? prefs.getInt(key, 0) : 0;
    }

    public static void putLong(String key, long value) {
        if (isReady()) prefs.edit().putLong(key, value).apply();
    }

    public static long getLong(String key) {
        return isReady() ? prefs.getLong(key, 0) : 0;
    }

    public static void setString(String key, String value) {
        putString(key, value);
    }
}
