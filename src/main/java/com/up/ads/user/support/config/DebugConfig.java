/*
 * Static flag read by SdkCore before logging load results; false by default.
 */
package com.up.ads.user.support.config;

/**
 * Log switch of the user-id code.
 */
public class DebugConfig {
    public static boolean debug;
}
