/*
 * Adapts AppLovin incentivized interstitials to the reward adapter interface. load passes the
 * consent flag and gets an SDK instance from the configured key or from the key AppLovinSdkUtils
 * reads from the context. It then creates an incentivized ad for the configured zone or the
 * default one, and preloads it. adLoadListener reports the outcome to the load callback and
 * filters received ads by zone. displayListener and clickListener are handed to the SDK at show
 * time and forward open, close and click to the loader.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AppLovinRewardVideoAdapter extends BaseRewardAdapter {

    private Context context;
    private AppLovinIncentivizedInterstitial incentivized;
    private AdLoadCallback callback;
    /**
     * Zone of the current load, kept so adReceived can match incoming ads against it; empty or
     * null means the default zone was requested.
     */
    private String zoneId;

    private AppLovinRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static AppLovinRewardVideoAdapter create(Context context) {
        return new AppLovinRewardVideoAdapter(context);
    }

    @Override
    public Object getAdObject() {
        // Null before the first load and after destroy.
        return incentivized;
    }

    @Override
    public void destroy() {
        if (incentivized != null) {
            // Only drops the reference; nothing is released through the SDK here.
            incentivized = null;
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
        return AdNetwork.APPLOVIN.getName();
    }

    @Override
    public boolean isReady() {
        // Ready needs an ad object from load that the SDK reports ready to display, plus the
        // AppLovin classes present.
        return incentivized != null && incentivized.isAdReadyToDisplay() && SdkVersionChecker.hasAppLovinClasses();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // Without config the load returns silently and the callback is not stored.
        if (config == null) return;
        this.callback = callback;

        // Consent is passed on every load, so a change in the accepted privacy info takes effect
        // at the next load.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);

        AppLovinSdk sdk = null;
        if (sdk == null) {
            // A configured sdkKey wins; when it is empty, the key comes from AppLovinSdkUtils.
            String sdkKey = config.sdkKey;
            if (TextUtils.isEmpty(sdkKey)) {
                sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
            }
            sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), context);
        }

        // When no SDK instance is returned, the load fails through the callback with a fixed
        // message and no ad object is created.
        if (sdk == null) {
            if (this.callback != null) {
                this.callback.onAdLoadFailed(config.getPlacement(), "ApplovinRewardVideoAdapter failed  with message: sdk is null");
            }
            return;
        }


        zoneId = config.zoneId;
        // A non-empty zone id creates a zone-specific ad; otherwise the SDK's default, zoneless ad
        // is used.
        if (!TextUtils.isEmpty(zoneId)) {
            incentivized = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        } else {
            incentivized = AppLovinIncentivizedInterstitial.create(sdk);
        }
        // Each load replaces the earlier ad object, so isReady reflects only the latest preload.
        if (incentivized != null) {
            super.markLoadStart();
            incentivized.preload(adLoadListener);
        }
    }

    /**
     * The received ad is not stored here; show plays through the incentivized object that
     * preloaded it.
     */
    AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            // Without a configured zone id any received ad is this load's; with one, the received
            // ad's zone must match it.
            if (TextUtils.isEmpty(zoneId) || zoneId.equals(ad.getZoneId())) {
                AppLovinRewardVideoAdapter.super.notifyLoaded();
                if (callback != null) {
                    callback.onAdLoaded(config.getPlacement());
                }
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            if (callback != null) {
                // The numeric error code from the SDK is appended to the failure message.
                callback.onAdLoadFailed(config.getPlacement(), "ApplovinRewardVideoAdapter failed with code: " + errorCode);
            }
        }
    };

    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (loader != null) {
                loader.onAdOpened();
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (loader != null) {
                loader.onAdClosed();
            }
        }
    };

    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (loader != null) {
                loader.onAdClicked();
            }
        }
    };

    @Override
    public void show() {
        if (isReady()) {
            // onShowStart runs before the SDK show. config.placementId is passed as the placement,
            // and the reward and playback listeners are null, so only display and click events
            // reach the loader.
            onShowStart();
            incentivized.show(context, config.placementId, null, null, displayListener, clickListener);
        }
    }
}
