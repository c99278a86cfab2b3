/*
 * A static logger with one global debug switch; every message goes out at info level under the tag
 * PlayableAd.
 */
package com.sw.playablead.business.util;

import android.util.Log;

/**
 * The playable SDK's log: print writes only in debug mode, log also when forced.
 */
public class PlayableLog {
    private static final String TAG = "PlayableAd";
    /**
     * Stays false until setDebug is called, so print is silent by default.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        PlayableLog.debug = debug;
    }

    public static void log(String message, boolean force) {
        if (debug || force) {
            Log.i(TAG, message);
        }
    }

    public static void print(String message) {
        log(message, false);
    }
}
