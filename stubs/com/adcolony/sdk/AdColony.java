// Stand-in for AdColony's static API (outside, not rebuilt): configure succeeds with a non-empty
// app id; after that a request for a non-empty zone id calls onRequestFilled, otherwise
// onRequestNotFilled, on the main looper. The version is the stand-in's.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    private static volatile boolean configured;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = !TextUtils.isEmpty(appId);
        return configured;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configured && !TextUtils.isEmpty(zoneId)) listener.onRequestFilled(new AdColonyInterstitial(listener));
            else listener.onRequestNotFilled(new AdColonyZone());
        });
        return true;
    }

    /**
     * A fixed string here, unlike AdColony, which returns its SDK version.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }
}
