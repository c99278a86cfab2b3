// Stand-in for Google Mobile Ads' MobileAds (outside, not rebuilt): initialising takes the app id
// and does nothing more; the version is the stand-in's.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, unlike Google's, which starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static String getVersionString() {
        return "stand-in";
    }
}
