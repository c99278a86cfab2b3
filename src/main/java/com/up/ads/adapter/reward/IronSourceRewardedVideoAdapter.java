package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.mediation.loader.AdLoadCallback;

/**
 * Rewarded video through the IronSource demand-only API. The SDK init flag is static, so only the
 * first load in the process starts init. Later loads report success at once if an ad is already
 * available, else on the SDK's next availability report.
 */
public class IronSourceRewardedVideoAdapter extends BaseRewardAdapter {

    private Activity activity;
    private String placementId;
    private static boolean sdkInitialized;
    private boolean loading = false;

    public IronSourceRewardedVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    private AdLoadCallback loadCallback;

    /**
     * The constructor casts the context to Activity, so any other context gets null and callers
     * must check for it.
     */
    public static IronSourceRewardedVideoAdapter create(Context context) {
        if (context instanceof Activity)
            return new IronSourceRewardedVideoAdapter(context);
        return null;
    }

    // The SDK reports to one shared listener, so the current loader is kept in a static holder.
    @Override
    public void setLoader(BaseAdListener loader) {
        super.setLoader(loader);
        InterstitialListenerHolder.setRewardListener(loader);
    }

    @Override
    public void destroy() {
        // The shared holder is cleared only while it holds this adapter's listener.
        if (InterstitialListenerHolder.getRewardListener() == loader) {
            InterstitialListenerHolder.setRewardListener(null);
        }
    }

    @Override
    public String getType() {
        return AdNetwork.IRONSOURCE.getName();
    }

    @Override
    public boolean isReady() {
        // placementId stays null until a load gets past the appKey check.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(placementId) && SdkVersionChecker.hasIronSourceClasses();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config or empty appKey returns without calling the callback.
        if (adConfig == null)
            return;
        if (!TextUtils.isEmpty(adConfig.appKey)) {
            if (!TextUtils.isEmpty(adConfig.placementId)) {
                placementId = adConfig.placementId;
            } else {
                // With no configured placement id, isReady and show query "0" after a load.
                placementId = "0";
            }
            this.loadCallback = callback;
            // Already initialised with an ad available: report at once under name + "_r_" +
            // placement, as the availability callback does.
            if (sdkInitialized && isReady()) {
                super.clearLoadDuration();
                if (callback != null) {
                    callback.onAdLoaded(AdNetwork.IRONSOURCE.getName() + "_r_" + this.placementId);
                }
            } else {
                // Nothing available yet: nothing is requested here, as the SDK fetches rewarded
                // videos itself. The load waits for the next availability report, which reaches
                // the listener of the latest load, with its loadCallback.
                loading = true;
                IronSource.setISDemandOnlyRewardedVideoListener(videoListener);
                if (!sdkInitialized) {
                    super.markLoadStart();
                    IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                    IronSource.initISDemandOnly(activity, adConfig.appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                    // Set right after the init call, not on a callback, so a failed init is never
                    // retried.
                    sdkInitialized = true;
                }
            }
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            onShowStart();
            IronSource.showISDemandOnlyRewardedVideo(placementId);
        }
    }

    ISDemandOnlyRewardedVideoListener videoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(String s, Placement placement) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String s) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String s) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String s, Placement placement) {
        }

        @Override
        public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdShowFailed("Ironsource Video callback with " + ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(String instanceId, boolean isAvailable) {
            if (isAvailable) {
                loading = false;
                // Every true availability change marks the load done and reports it again, even
                // without a pending load.
                IronSourceRewardedVideoAdapter.super.markLoaded();
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(AdNetwork.IRONSOURCE.getName() + "_r_" + instanceId);
                }
            }
            // Unavailability is only reported as a failure while a load is pending.
            if (loading && !isAvailable) {
                loading = false;
                if (loadCallback != null) {
                    loadCallback.onAdLoadFailed(AdNetwork.IRONSOURCE.getName() + "_r_" + instanceId, "IronsourceRewardVideoAdapter failed ");
                }
            }
        }
    };


}
