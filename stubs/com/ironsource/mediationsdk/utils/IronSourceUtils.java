// Stand-in for IronSource's IronSourceUtils (outside, not rebuilt): the version is the stand-in's.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
