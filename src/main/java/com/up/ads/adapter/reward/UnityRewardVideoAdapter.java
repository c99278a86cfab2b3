/*
 * Adapts Unity Ads rewarded placements through the static UnityAds API, so state is split between
 * a static init flag and the shared InterstitialListenerHolder. The first load writes GDPR consent
 * metadata and initializes the SDK with this adapter's listener. Later loads either report an
 * already ready placement at once, or re-register their listener and wait for the SDK's ready
 * event. Open, click and close events are read from the holder rather than from this adapter's
 * loader, so they reach whichever adapter last called setLoader.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class UnityRewardVideoAdapter extends BaseRewardAdapter {

    private Activity activity;

    private AdLoadCallback loadCallback;

    /**
     * Set by the first load in the process and not cleared by this class, so initialize is called
     * once at most from here.
     */
    private static boolean initStarted = false;

    private UnityRewardVideoAdapter(Context context) {
        // The cast throws ClassCastException for a non-Activity context; create checks first and
        // returns null instead.
        this.activity = (Activity) context;
    }

    public static UnityRewardVideoAdapter create(Context context) {
        if (context instanceof Activity) {
            return new UnityRewardVideoAdapter(context);
        }
        return null;
    }

    @Override
    public void setLoader(BaseAdListener loader) {
        // The listener also goes into the shared InterstitialListenerHolder. The adapter that set
        // it last receives the open, click and close events.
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
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public String getType() {
        return AdNetwork.UNITY.getName();
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of the SDK per placement, not of this adapter; config must already be
        // set, since config.placementId is read directly.
        return UnityAds.isReady(config.placementId) && SdkVersionChecker.hasUnityClasses();
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        if (config == null) return;
        // Both config.adId, which is passed to initialize as the game id, and the placement id
        // must be set; otherwise the load returns without any callback.
        if (TextUtils.isEmpty(config.adId) || TextUtils.isEmpty(config.placementId)) {
            return;
        }
        this.loadCallback = loadCallback;
        // A placement that is already ready is reported as loaded at once. clearLoadDuration is
        // used instead of the markLoadStart and notifyLoaded pair because no request is made.
        if (initStarted && isReady()) {
            super.clearLoadDuration();
            if (loadCallback != null) {
                loadCallback.onAdLoaded(config.getPlacement());
            }
            return;
        }
        // A later load whose placement is not yet ready makes no request: the SDK caches its
        // placements itself, and its ready event reaches the listener of the latest load.
        if (initStarted) {
            // UnityAds.setListener replaces the listener given earlier, so the previous adapter's
            // load stops receiving ready and error events.
            UnityAds.setListener(unityListener);
        } else {
            super.markLoadStart();
            // Consent metadata is committed before initialize, so the SDK starts with it.
            MetaData gdprMetaData = new MetaData(activity);
            //set the user's consent status
            gdprMetaData.set("gdpr.consent", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            gdprMetaData.commit();
            // The flag is set before initialize, so a load arriving during initialization takes
            // the setListener branch instead of initializing again.
            initStarted = true;
            super.markLoadStart();
            UnityAds.initialize(activity, config.adId, unityListener);
        }
    }

    @Override
    public boolean supportsPreload() {
        // Preload works because a loaded placement stays ready inside the SDK, which the
        // early-return path in load relies on.
        return true;
    }

    IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsStart(String s) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void onUnityAdsReady(String placementId) {
            // Any placement that becomes ready is reported, not only config.placementId. The name
            // is adUnionName + "_" + placementId, so union "unity" with placement "video" gives
            // "unity_video".
            UnityRewardVideoAdapter.super.notifyLoaded();
            if (loadCallback != null) {
                loadCallback.onAdLoaded(config.adUnionName + "_" + placementId);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            if (loadCallback != null) {
                // The error enum's toString is appended to the message, and the placement name is
                // built the same way as in onUnityAdsReady.
                loadCallback.onAdLoadFailed(config.adUnionName + "_" + s, "UnityRewardVideoAdapter failed with code: " + unityAdsError.toString());
            }
        }

        @Override
        public void onUnityAdsClick(String s) {
            if (InterstitialListenerHolder.getRewardListener() != null) {
                InterstitialListenerHolder.getRewardListener().onAdClicked();
            }
        }
    };

    @Override
    public void show() {
        if (isReady()) {
            onShowStart();
            UnityAds.show(activity, config.placementId);
        }
    }
}
