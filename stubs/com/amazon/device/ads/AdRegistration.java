// Stand-in for Amazon Mobile Ads' AdRegistration (outside, not rebuilt): keeps the app key for the
// whole process; the version is the stand-in's.
package com.amazon.device.ads;

public final class AdRegistration {
    static volatile String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
