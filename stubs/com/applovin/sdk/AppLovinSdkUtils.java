// Stand-in for AppLovin's SDK utilities (outside, not rebuilt): the app declares no SDK key in its
// manifest, so none is found; dp to pixels by the display's density.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static String retrieveSdkKey(Context context) {
        return null;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
