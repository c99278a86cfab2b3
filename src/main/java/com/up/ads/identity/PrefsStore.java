/*
 * Thin static wrapper around one SharedPreferences file named by HttpConstants.PREFS_NAME, opened
 * in mode 0 on each call. Every method accepts a null context: reads then return their fallback
 * and writes do nothing. Writes go through apply, so they update memory at once and reach disk in
 * the background with no result reported. isExpired builds a one-day age check on top of a stored
 * millisecond timestamp.
 */
package com.up.ads.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.up.ads.config.HttpConstants;

public class PrefsStore {

    public static String getString(Context context, String key) {
        // The two empty cases differ: a null context gives "", but a missing key gives null, so
        // callers must handle both.
        return context != null ? context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).getString(key, null) : "";
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).edit();
            editor.putLong(key, value);
            // apply does not report whether the write reached disk.
            editor.apply();
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).getLong(key, defaultValue);
        }
        // Without a context the caller's default is returned unchanged.
        return defaultValue;
    }

    public static boolean contains(Context context, String key) {
        if (context != null) {
            return context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).contains(key);
        }
        return false;
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context != null) {
            return context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void remove(Context context, String key) {
        if (context != null) {
            // Removing a key that is not present has no effect.
            context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).edit().remove(key).apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(HttpConstants.PREFS_NAME, 0).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static boolean isExpired(Context context, String key) {
        // The limit is 86,400,000 ms, or 24 hours. A missing key reads as 0, so it counts as
        // expired. A value saved 90,000,000 ms ago is expired, and a timestamp in the future gives
        // a negative difference, so it is not.
        return System.currentTimeMillis() - getLong(context, key) > 24 * 60 * 60 * 1000;
    }
}
