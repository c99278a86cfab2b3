/*
 * Every method puts a fixed label before the message and hands off to AdsLogger.log, with the
 * unit's JSON taking the unit-id bracket. The reward-dialog and plugin methods log their place
 * argument as the message. logInitFail is the exception: it goes to AdsLogger.logLoadFailure and
 * gets that method's error or failure prefix.
 */
package com.up.ads.debug;

/**
 * Debug log lines of the rewarded video: placement, the unit's JSON, message and request id,
 * written through AdsLogger.
 */
public class DebugLogger {

    private static void log(String label, String placement, String affJson, String msg, String requestId) {
        // For example, logReward("p", json, "done", "r1") writes "[p][json][r1] reward: done",
        // with the label directly before the message.
        AdsLogger.log(placement, affJson, label + msg, requestId);
    }

    public static void logReward(String placement, String affJson, String msg, String requestId) {
        log("reward: ", placement, affJson, msg, requestId);
    }

    public static void logNoReward(String placement, String affJson, String msg, String requestId) {
        log("no reward: ", placement, affJson, msg, requestId);
    }

    public static void logPlay(String placement, String affJson, String msg, String requestId) {
        log("play: ", placement, affJson, msg, requestId);
    }

    public static void logShow(String placement, String affJson, String msg, String requestId) {
        log("show: ", placement, affJson, msg, requestId);
    }

    public static void logClick(String placement, String affJson, String msg, String requestId) {
        log("click: ", placement, affJson, msg, requestId);
    }

    public static void logClose(String placement, String affJson, String msg, String requestId) {
        log("close: ", placement, affJson, msg, requestId);
    }

    /**
     * Here the second id is a plain unit id, not JSON, and the line carries "load error: " or
     * "load failure: " rather than an init label.
     */
    public static void logInitFail(boolean error, String placement, String unitId, String msg, String requestId) {
        AdsLogger.logLoadFailure(error, placement, unitId, msg, requestId);
    }

    public static void logRDRewardClose(String placement, String affJson, String place, String requestId) {
        log("reward dialog close: ", placement, affJson, place, requestId);
    }

    public static void logRDRewardClick(String placement, String affJson, String place, String requestId) {
        log("reward dialog click: ", placement, affJson, place, requestId);
    }

    public static void logRDRewardGiven(String placement, String affJson, String place, String requestId) {
        log("reward dialog given: ", placement, affJson, place, requestId);
    }

    public static void logRDRewardCancel(String placement, String affJson, String place, String requestId) {
        log("reward dialog cancel: ", placement, affJson, place, requestId);
    }

    public static void logPluginShow(String placement, String affJson, String place, String requestId) {
        log("plugin show: ", placement, affJson, place, requestId);
    }

    public static void logPluginShowDid(String placement, String affJson, String place, String requestId) {
        log("plugin shown: ", placement, affJson, place, requestId);
    }
}
