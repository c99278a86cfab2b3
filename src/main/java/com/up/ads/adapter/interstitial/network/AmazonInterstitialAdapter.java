/*
 * Wraps an Amazon InterstitialAd behind the InterstitialAdapter contract. load registers the
 * configured app key, builds the ad and its listener the first time, and then asks the ad to load.
 * Load success or failure goes to the AdLoadCallback stored by the latest accepted load, and a
 * dismissal goes to the inherited listener. isReady gates show, which reports a false return from
 * showAd as a show failure. destroy detaches the listener and drops the ad, so the next load
 * builds a fresh one.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;

public class AmazonInterstitialAdapter extends InterstitialAdapter {

    /**
     * Created on the first load that passes the config checks and reused by later loads until
     * destroy clears it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Replaced on each accepted load. The listener reads this field rather than the load
     * parameter, so results from the reused ad reach the latest caller.
     */
    private AdLoadCallback callback;

    private AmazonInterstitialAdapter(Context context) {
    }

    public static AmazonInterstitialAdapter create(Context context) {
        return new AmazonInterstitialAdapter(context);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.AMAZON.getName();
    }

    @Override
    public boolean isReady() {
        // Also requires the Amazon classes to be present; when they are missing, show does
        // nothing.
        return interstitialAd != null && interstitialAd.isReady()
                && SdkVersionChecker.hasAmazonClasses();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // With no config or an empty app key, load returns without calling the callback, so the
        // caller hears neither success nor failure.
        if (adConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(adConfig.appKey)) {
            return;
        }

        this.callback = callback;

        AdRegistration.setAppKey(adConfig.appKey);

        // The listener is attached only when the ad is created; later loads reuse both and only
        // call loadAd again.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                    if (AmazonInterstitialAdapter.this.callback != null) {
                        AmazonInterstitialAdapter.this.callback.onAdLoaded(adConfig.getSlotId());
                    }
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    if (AmazonInterstitialAdapter.this.callback != null) {
                        AmazonInterstitialAdapter.this.callback.onAdLoadFailed(adConfig.getSlotId(), "AmazonInterstitialAdapter failed with code: " + adError.getCode() + " message: " + adError.getMessage());
                    }
                }

                @Override
                public void onAdExpanded(Ad ad) {

                }

                @Override
                public void onAdCollapsed(Ad ad) {

                }

                @Override
                public void onAdDismissed(Ad ad) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
        }

        interstitialAd.loadAd();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        if (isReady()) {
            boolean success = interstitialAd.showAd();

            // A false return is reported only when a listener is set. If isReady is false, show
            // neither shows nor reports anything.
            if (!success && listener != null) {
                listener.onShowFailed("Amazon Interstitial showAd return false");
            }
        }
    }

}
