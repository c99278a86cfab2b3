/*
 * Plays rewarded video through the Maio SDK for the zone id in the ad config. The SDK is
 * initialised once per process, guarded by the static initialized flag. The listener built in each
 * load reports load results to that load's callback and forwards open, close, reward and click
 * events to the loader. show plays the zone only when isReady finds it showable.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.mediation.loader.AdLoadCallback;

public class MaioRewardedVideoAdapter extends BaseRewardAdapter {
    private Activity activity;
    private String zoneId;

    private MaioRewardedVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    public static MaioRewardedVideoAdapter create(Context context) {
        if (context instanceof Activity)
            return new MaioRewardedVideoAdapter(context);
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getType() {
        return AdNetwork.MAIO.getName();
    }

    @Override
    public boolean isReady() {
        // Any Throwable raised by the SDK check is returned as not ready instead of thrown, so
        // load and show can call this without a guard.
        try {
            return MaioAds.canShow(zoneId) && SdkVersionChecker.hasMaioClasses();
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Shared by every instance: once set, later loads on any adapter only swap the listener
     * instead of calling init again.
     */
    public static boolean initialized = false;

    @Override
    public void load(final AdLoadCallback callback) {
        if (adConfig == null)
            return;
        // An empty zone or the value "0" makes load return without calling the callback, so the
        // caller gets neither success nor failure.
        if (!TextUtils.isEmpty(adConfig.zoneId) && !adConfig.zoneId.equals("0")) {
            zoneId = adConfig.zoneId;
            // The SDK is initialised only once and keeps one listener. Each load sets its own,
            // which captures this load's callback; a later load whose zone can already be shown is
            // reported loaded at once, as no availability change will come for it.
            MaioAdsListener maioListener = new MaioAdsListener() {
                @Override
                public void onInitialized() {

                }

                @Override
                public void onChangedCanShow(String zoneId, boolean newValue) {
                    // Only a change to showable is reported, and it is not filtered by zone. The
                    // key is adUnionName, an underscore and the zone the SDK names, so zone z1
                    // gives adUnionName + "_z1".
                    if (newValue) {
                        MaioRewardedVideoAdapter.super.markLoaded();
                        if (callback != null) {
                            callback.onAdLoaded(MaioRewardedVideoAdapter.this.adConfig.adUnionName + "_" + zoneId);
                        }
                    }
                }

                @Override
                public void onStartedAd(String s) {

                }

                @Override
                public void onOpenAd(String zoneId) {
                    // Show events are forwarded only when the SDK's zone matches this adapter's
                    // zone.
                    if (!TextUtils.isEmpty(MaioRewardedVideoAdapter.this.zoneId) && MaioRewardedVideoAdapter.this.zoneId.equals(zoneId)) {
                        if (loader != null) {
                            loader.onAdOpened();
                        }
                    }
                }

                @Override
                public void onClosedAd(String zoneId) {
                    if (!TextUtils.isEmpty(MaioRewardedVideoAdapter.this.zoneId) && MaioRewardedVideoAdapter.this.zoneId.equals(zoneId)) {
                        if (loader != null) {
                            loader.onAdClosed();
                        }
                    }
                }

                @Override
                public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                    // The reward is forwarded for any finished ad in this zone; playtime, skipped
                    // and duration are not checked.
                    if (!TextUtils.isEmpty(MaioRewardedVideoAdapter.this.zoneId) && MaioRewardedVideoAdapter.this.zoneId.equals(zoneId)) {
                        if (loader != null) {
                            loader.onAdRewarded();
                        }
                    }
                }

                @Override
                public void onClickedAd(String zoneId) {
                    if (!TextUtils.isEmpty(MaioRewardedVideoAdapter.this.zoneId) && MaioRewardedVideoAdapter.this.zoneId.equals(zoneId)) {
                        if (loader != null) {
                            loader.onAdClicked();
                        }
                    }
                }

                @Override
                public void onFailed(FailNotificationReason failNotificationReason, String zoneId) {
                    // Failures are not filtered by zone, so any failure the SDK reports goes to
                    // this load's callback.
                    if (callback != null) {
                        callback.onAdLoadFailed(MaioRewardedVideoAdapter.this.adConfig.adUnionName + "_" + zoneId, "MaioRewardVideoAdapter failed with message: " + failNotificationReason);
                    }
                }
            };
            if (!initialized) {
                initialized = true;
                // markLoadStart runs only on the init path, so loads after the first are not
                // timed.
                super.markLoadStart();
                MaioAds.init(activity, adConfig.mediaId, maioListener);
            } else {
                MaioAds.setMaioAdsListener(maioListener);
                // No markLoaded or clearLoadDuration call is made on this path.
                if (isReady() && callback != null) {
                    callback.onAdLoaded(adConfig.adUnionName + "_" + zoneId);
                }
            }
        }
    }

    @Override
    public void show() {
        // Nothing happens when the zone is not showable; onShowStart runs before the SDK is asked
        // to play.
        if (isReady()) {
            onShowStart();
            MaioAds.show(zoneId);
        }
    }
}
