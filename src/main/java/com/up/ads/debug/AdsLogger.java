/*
 * Every line goes through log, which writes at debug level under DebugLog.TAG; only logWarn and
 * logPlacementWarn write at warning level. The labelled variants put a fixed prefix before the
 * message, and the three-argument forms pass a null request id.
 */
package com.up.ads.debug;

import android.util.Log;

import com.up.ads.tool.DebugLog;

/**
 * Debug log lines about one placement: placement, unit, request id and message. Callers check
 * DebugFlags first; the kinds of line differ only in their label.
 */
public class AdsLogger {

    /**
     * Null parts print as the word null, so log("p1", "u1", "loaded", "r9") gives "[p1][u1][r9]
     * loaded" while log("p1", "u1", "loaded") gives "[p1][u1][null] loaded".
     */
    public static void log(String placement, String unitId, String msg, String requestId) {
        Log.d(DebugLog.TAG, "[" + placement + "][" + unitId + "][" + requestId + "] " + msg);
    }

    public static void log(String placement, String unitId, String msg) {
        log(placement, unitId, msg, null);
    }

    public static void logWarn(String msg) {
        Log.w(DebugLog.TAG, msg);
    }

    /**
     * The message comes first in the argument order, and the line reads "[placementId][null][null]
     * msg".
     */
    public static void logPlacement(String msg, String placementId) {
        log(placementId, null, msg, null);
    }

    public static void logPlacementWarn(String msg, String placementId) {
        // Unlike logPlacement, this writes a single bracket, "[placementId] msg", at warning
        // level.
        Log.w(DebugLog.TAG, "[" + placementId + "] " + msg);
    }

    /**
     * logTrace and logDebug, like logInfo and logDetail below, add no label and stay at debug
     * level; only the name at the call site differs.
     */
    public static void logTrace(String placement, String unitId, String msg) {
        log(placement, unitId, msg, null);
    }

    public static void logDebug(String placement, String unitId, String msg) {
        log(placement, unitId, msg, null);
    }

    public static void logInfo(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, msg, requestId);
    }

    public static void logDetail(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, msg, requestId);
    }

    public static void logShown(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "shown: " + msg, requestId);
    }

    public static void logClicked(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "clicked: " + msg, requestId);
    }

    public static void logUserClick(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "user click: " + msg, requestId);
    }

    public static void logUserClose(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "user close: " + msg, requestId);
    }

    public static void logUserShow(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "user show: " + msg, requestId);
    }

    public static void logAdClick(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "click: " + msg, requestId);
    }

    public static void logAdClose(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "close: " + msg, requestId);
    }

    public static void logAdShow(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, "show: " + msg, requestId);
    }

    public static void logAdEvent(String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, msg, requestId);
    }

    /**
     * The flag picks the prefix: true gives "load error: msg" and false gives "load failure: msg".
     */
    public static void logLoadFailure(boolean error, String placement, String unitId, String msg, String requestId) {
        log(placement, unitId, (error ? "load error: " : "load failure: ") + msg, requestId);
    }
}
