// Stand-in for AppLovin's incentivized (rewarded) interstitial (outside, not rebuilt): preload
// loads through the SDK's ad service (for the zone when one is given); show calls adDisplayed, then
// adHidden, on the main looper (the app gives no reward listener, so there is no reward event).
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(null, sdk);
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinAdLoadListener keep = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                if (listener != null) listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        };
        if (zoneId != null) sdk.getAdService().loadNextAdForZoneId(zoneId, keep);
        else sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keep);
    }

    /** The reward and video-playback listeners are passed as null by the app, so they are not typed. */
    public void show(Context context, String placement, Object rewardListener, Object videoPlaybackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        // Only the display listener is used; the context, placement, reward and click arguments
        // are ignored and nothing is rendered, unlike AppLovin's class, which plays the ad.
        final AppLovinAd ad = loadedAd;
        if (ad == null) return;
        loadedAd = null;
        main.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
