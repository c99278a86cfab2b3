/*
 * Static wrappers over android.util.Log sharing one tag. Only the debug level checks DebugFlags,
 * so info, warn and error lines print regardless of it.
 */
package com.up.ads.tool;

import android.util.Log;

/**
 * The SDK's log lines under one tag. Debug-level lines appear only while the SDK is debuggable;
 * the code calls the levels under several names, kept as one-line delegates.
 */
public class DebugLog {
    /**
     * Public and not final, so any code can change the tag for all later lines; CoreAnalytics also
     * logs under it.
     */
    public static String TAG = "UPAds";

    public static void logSdkTag(String sdkTag) {
        Log.i(TAG, "sdk: " + sdkTag);
    }

    public static void logDebug(String msg) {
        if (com.up.ads.debug.DebugFlags.isEnabled()) {
            // String.valueOf makes a null message appear as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * log and debug both go through logDebug, so they stay silent unless DebugFlags is enabled.
     */
    public static void log(String msg) {
        logDebug(msg);
    }

    public static void debug(String msg) {
        logDebug(msg);
    }

    public static void warn(String msg) {
        logWarn(msg);
    }

    public static void logWarning(String msg) {
        logWarn(msg);
    }

    public static void error(String msg) {
        logError(msg);
    }
}
