// Stand-in for AppLovin's interstitial dialog (outside, not rebuilt): showing a loaded ad calls
// adDisplayed, then adHidden, on the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /**
     * Renders nothing; the ad is reported displayed and hidden at once, and clicks are never
     * reported.
     */
    public void showAndRender(AppLovinAd ad) {
        main.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
