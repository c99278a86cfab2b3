/*
 * Wraps IronSource's demand-only interstitial API as an InterstitialAdapter for a single instance
 * id. load() initialises the SDK once per process through a static flag, registers one shared SDK
 * listener and requests the instance. Load results go to the AdLoadCallback passed to load().
 * Open, close, click and show-failure events go to whichever listener setLoader last stored in
 * InterstitialListenerHolder. show() plays the ad only when the SDK reports it ready and the
 * IronSource classes are present.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class IronSourceInterstitialAdapter extends InterstitialAdapter {
    /**
     * Static, so only the first load in the process calls initISDemandOnly, using that load's app
     * key.
     */
    private static boolean initialized;
    private Activity activity;
    private String instanceId;
    private AdLoadCallback callback;

    private IronSourceInterstitialAdapter(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Returns null for a non-Activity context, since the constructor casts to Activity and the SDK
     * is initialised with it.
     */
    public static IronSourceInterstitialAdapter create(Context context) {
        if (context instanceof Activity)
            return new IronSourceInterstitialAdapter(context);
        return null;
    }

    @Override
    public void setLoader(BaseAdListener adEventListener) {
        // The event listener lives in a shared holder, not in this instance. destroy() clears it
        // only while it is still this adapter's.
        super.setLoader(adEventListener);
        InterstitialListenerHolder.set(adEventListener);
    }

    @Override
    public void destroy() {
        // Compares against the listener set on this adapter, so a listener another adapter stored
        // later is left in place.
        if (InterstitialListenerHolder.get() == super.listener)
            InterstitialListenerHolder.set(null);
    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getValue();
    }

    @Override
    public boolean isReady() {
        return IronSource.isISDemandOnlyInterstitialReady(instanceId) && SdkVersionChecker.hasIronSourceClasses();
    }

    /**
     * Both load callbacks name the result as adUnionName + "_i_" + SDK instance id; for example,
     * "isx" and "3" give "isx_i_3".
     */
    ISDemandOnlyInterstitialListener sdkListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            if (callback != null)
                callback.onLoadSuccess(adInfo.adUnionName + "_i_" + instanceId);
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            if (callback != null)
                callback.onLoadFailed(adInfo.adUnionName + "_i_" + instanceId, "IronsourceInterstitialAdapter failed with message: " + ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String s) {
            // Display events read the shared holder when they arrive, not a listener kept by this
            // adapter.
            if (InterstitialListenerHolder.get() != null)
                InterstitialListenerHolder.get().onAdOpened();
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            if (InterstitialListenerHolder.get() != null)
                InterstitialListenerHolder.get().onAdClosed();
        }

        @Override
        public void onInterstitialAdShowSucceeded(String s) {

        }

        @Override
        public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
            if (InterstitialListenerHolder.get() != null)
                InterstitialListenerHolder.get().onAdShowFailed("Ironsource Interstitial callback with " + ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked(String s) {
            if (InterstitialListenerHolder.get() != null)
                InterstitialListenerHolder.get().onAdClicked();
        }
    };

    @Override
    public void load(AdLoadCallback callback) {
        // With no adInfo or an empty appKey, load returns without calling back.
        if (adInfo != null) {
            if (!TextUtils.isEmpty(adInfo.appKey)) {
                if (!TextUtils.isEmpty(adInfo.instanceId))
                    instanceId = adInfo.instanceId;
                else
                    instanceId = "0";
                this.callback = callback;
                // When the SDK is already initialised and already holds a ready ad, no new request
                // is made and success is reported at once.
                if (!initialized || !isReady()) {
                    // Consent and the listener are set again on each load, while init runs only
                    // the first time.
                    IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                    IronSource.setISDemandOnlyInterstitialListener(sdkListener);
                    if (!initialized) {
                        IronSource.initISDemandOnly(activity, adInfo.appKey, IronSource.AD_UNIT.INTERSTITIAL);
                        initialized = true;
                    }
                    IronSource.loadISDemandOnlyInterstitial(instanceId);
                } else {
                    if (callback != null)
                        callback.onLoadSuccess(adInfo.adUnionName + "_i_" + instanceId);
                }
            }
        }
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
            // notifyShow runs before the SDK show call; nothing happens at all when the ad is not
            // ready.
            notifyShow();
            IronSource.showISDemandOnlyInterstitial(instanceId);
        }
    }
}
