// Stand-in for AppLovin's privacy settings (outside, not rebuilt): takes the user's consent.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Keeps nothing, so the consent has no effect here, unlike AppLovin, which stores it.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
