/*
 * A volatile static flag, false until set, so a change made on one thread is seen by readers on
 * any other; the three readers return the same value.
 */
package com.up.ads.debug;

/**
 * Whether the SDK's debug logs are on; UpBaseSdk.setDebuggable sets it.
 */
public class DebugFlags {
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static boolean isDebug() {
        return isEnabled();
    }
}
