/*
 * Reads the same volatile flag, so it turns on and off together with DebugFlags.setEnabled.
 */
package com.up.ads.debug;

/**
 * The rewarded-video side's name for DebugFlags.
 */
public class DebugMode {
    public static boolean isDebug() {
        return DebugFlags.isEnabled();
    }
}
