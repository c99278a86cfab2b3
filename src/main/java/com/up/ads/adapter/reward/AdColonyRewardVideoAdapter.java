/*
 * Wraps the AdColony SDK as a rewarded-video adapter. load configures the SDK once per process
 * with consent flags and the comma-separated zone list, then requests an interstitial for a single
 * zone. The SDK answers through interstitialListener, which stores the filled ad and reports to
 * the load callback; open, click and close events go to the loader held by the base class. show
 * and isReady read the stored ad, so show has an effect only after a fill has arrived.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.config.HttpConstants;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.identity.PrefsStore;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdColonyRewardVideoAdapter extends BaseRewardAdapter {

    /**
     * Shared by every instance. Once AdColony.configure returns true, later loads from any adapter
     * skip configuration. A false result leaves it unset, so the next load tries again.
     */
    private static boolean configured = false;
    private AdColonyInterstitial interstitial;
    private Activity activity;
    private AdLoadCallback loadCallback;

    public AdColonyRewardVideoAdapter(Context context) {
        // The cast throws ClassCastException for a non-Activity context; create checks first and
        // returns null instead.
        this.activity = (Activity) context;
    }

    public static AdColonyRewardVideoAdapter create(Context context) {
        if (context instanceof Activity) {
            return new AdColonyRewardVideoAdapter(context);
        }
        return null;
    }

    @Override
    public void destroy() {
        // Releases the stored ad and drops the reference, so isReady reports false until a new
        // fill arrives.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial.setListener(null);
            interstitial = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public String getType() {
        return AdNetwork.ADCOLONY.getName();
    }

    @Override
    public boolean isReady() {
        // Ready needs a filled ad that the SDK has not marked expired, plus the AdColony classes
        // present.
        return interstitial != null && !interstitial.isExpired() && SdkVersionChecker.hasAdColonyClasses();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A load without config, or with the zone list, app id or request zone empty, returns
        // without calling the callback, so the caller gets neither success nor failure.
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.zoneIds) || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.zoneId)) {
            return;
        }
        loadCallback = callback;
        if (!configured) {
            // Consent goes in as "1" when the privacy info was accepted and "0" otherwise, with
            // the GDPR-required flag read from stored preferences.
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity) ? "1" : "0")
                    .setGDPRRequired(PrefsStore.getBoolean(activity, HttpConstants.KEY_GDPR_REQUIRED));
            // For example "a,b" gives the two zones "a" and "b". split does not trim, so "a, b"
            // yields " b".
            String[] zoneIds = config.zoneIds.split(",");
            configured = AdColony.configure(activity, appOptions, config.appId, zoneIds);
        }

        // Both of the SDK's reward dialogs are turned off for this request.
        AdColonyAdOptions adOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);
        // markLoadStart here pairs with notifyLoaded in onRequestFilled.
        super.markLoadStart();
        AdColony.requestInterstitial(config.zoneId, interstitialListener, adOptions);

    }

    @Override
    public void show() {
        if (isReady()) {
            boolean success = interstitial.show();
            // A show that returns false is reported to the loader as an ad error; when isReady is
            // false, nothing is reported.
            if (!success && loader != null) {
                loader.onAdError("Adcolony Video show return false");
            }
        }
    }

    /**
     * onRequestFilled and onRequestNotFilled answer loadCallback; the other callbacks forward
     * display events to the loader.
     */
    AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            if (loader != null) {
                loader.onAdClicked();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            if (loader != null) {
                loader.onAdClosed();
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            if (loader != null) {
                loader.onAdOpened();
            }
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Ad passed back in request filled callback, ad can now be shown
            interstitial = ad;
            // The ad is stored before the load is reported, since a show triggered from onAdLoaded
            // goes through isReady, which checks interstitial.
            AdColonyRewardVideoAdapter.super.notifyLoaded();
            if (loadCallback != null) {
                loadCallback.onAdLoaded(config.getPlacement());
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            if (loadCallback != null) {
                loadCallback.onAdLoadFailed(config.getPlacement(), "AdcolonyRewardVideoAdapter failed " );
            }
        }
    };
}
