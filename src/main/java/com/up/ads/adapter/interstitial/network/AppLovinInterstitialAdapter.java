/*
 * Drives AppLovin interstitials. load sets the consent flag from the privacy manager and gets an
 * SDK instance from the configured key, or from the key the SDK utility retrieves when that is
 * empty. It creates the display dialog and its display and click listeners once, then requests an
 * ad for the configured zone, or by interstitial size when there is no zone. The received ad is
 * kept in loadedAd, and success or failure goes to the AdLoadCallback from the latest load. show
 * renders loadedAd through the dialog and clears it, so each loaded ad is shown at most once;
 * destroy detaches the dialog listeners and drops both.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;

public class AppLovinInterstitialAdapter extends InterstitialAdapter {

    /**
     * The context passed to create; it is used for the consent flag, the SDK instance and the
     * dialog.
     */
    private Context context;
    private AdLoadCallback callback;
    /**
     * Set by a load listener and cleared by show and destroy. isReady needs it together with the
     * dialog.
     */
    private AppLovinAd loadedAd;
    /**
     * Built on the first load that gets an SDK instance, then reused. It forwards display, hide
     * and click events to the inherited listener.
     */
    private AppLovinInterstitialAdDialog dialog;
    /**
     * Zone id of the latest load. A zoned reply is accepted only if its ad's zone equals this
     * value, so a reply for zone "A" that arrives after a load switched to "B" is dropped.
     */
    private String currentZoneId;

    private AppLovinInterstitialAdapter(Context context) {
        this.context = context;
    }

    public static AppLovinInterstitialAdapter create(Context context) {
        return new AppLovinInterstitialAdapter(context);
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.setAdClickListener(null);
            dialog.setAdDisplayListener(null);
            dialog = null;
        }
        loadedAd = null;
    }

    @Override
    public String getType() {
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public boolean isReady() {
        return dialog != null && loadedAd != null
                && SdkVersionChecker.hasAppLovinClasses();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // Without a config, load returns before storing the callback and reports nothing.
        if (adConfig == null) {
            return;
        }
        this.callback = callback;

        // Consent is set on every load, before the SDK instance is obtained.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
        // fall back to the SDK key from the manifest when the config has none
        String sdkKey = adConfig.sdkKey;
        final AppLovinSdk sdk = AppLovinSdk.getInstance(TextUtils.isEmpty(sdkKey) ? AppLovinSdkUtils.retrieveSdkKey(context) : sdkKey,
                new AppLovinSdkSettings(), context);
        // A null SDK is reported as a load failure, and no dialog is created for this load.
        if (sdk == null) {
            if (this.callback != null) {
                this.callback.onAdLoadFailed(adConfig.getSlotId(), "ApplovinInterstitialAdapter failed  with message: sdk is null");
            }
        } else {
            if (dialog == null) {
                dialog = AppLovinInterstitialAd.create(sdk, context);
                dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        if (listener != null) {
                            listener.onAdDisplayed();
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });

                dialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
            }
            // Example: zoneId "" takes the size-based request below, while a non-empty zoneId
            // requests that zone.
            currentZoneId = adConfig.zoneId;
            if (!TextUtils.isEmpty(currentZoneId)) {
                sdk.getAdService().loadNextAdForZoneId(adConfig.zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // On a mismatch, neither loadedAd nor the callback is touched, so that
                        // reply produces no result at all.
                        if (!TextUtils.isEmpty(currentZoneId) && appLovinAd.getZoneId().equals(currentZoneId)) {
                            loadedAd = appLovinAd;

                            if (AppLovinInterstitialAdapter.this.callback != null) {
                                AppLovinInterstitialAdapter.this.callback.onAdLoaded(adConfig.getSlotId());
                            }
                        }

                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if (AppLovinInterstitialAdapter.this.callback != null) {
                            AppLovinInterstitialAdapter.this.callback.onAdLoadFailed(adConfig.getSlotId(), "ApplovinInterstitialAdapter failed  with code: " + errorCode);
                        }
                    }
                });
            } else {
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // no zone was requested, so any received ad belongs to this request
                        loadedAd = appLovinAd;

                        if (AppLovinInterstitialAdapter.this.callback != null) {
                            AppLovinInterstitialAdapter.this.callback.onAdLoaded(adConfig.getSlotId());
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        if (AppLovinInterstitialAdapter.this.callback != null) {
                            AppLovinInterstitialAdapter.this.callback.onAdLoadFailed(adConfig.getSlotId(), "ApplovinInterstitialAdapter failed  with code: " + errorCode);
                        }
                    }
                });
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
            // onBeforeShow is the inherited hook, run before rendering.
            onBeforeShow();
            dialog.showAndRender(loadedAd);
            // Clearing the ad makes isReady false until the next adReceived, so a second show
            // without a new load does nothing.
            loadedAd = null;
        }
    }

}
