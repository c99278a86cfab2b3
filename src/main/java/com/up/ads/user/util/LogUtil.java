/*
 * Debug-level logcat output under the fixed tag UpUserId.
 */
package com.up.ads.user.util;

import android.util.Log;

/**
 * The user-id code's log.
 */
public class LogUtil {
    public static void log(String message) {
        Log.d("UpUserId", message);
    }
}
