/*
 * Holds one process-wide flag that starts true; isEnabled reads it, and volatile makes the latest
 * write visible on every thread.
 */
package com.up.ads.manager.settings;

/** The SDK-wide switch for full-screen ad requests; on unless turned off. */
public class AdSwitch {
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
