/*
 * Adapts myTarget interstitial ads, keyed by a numeric slot id, as a rewarded-video adapter. Each
 * load passes consent, destroys the previous ad object and creates a new one with adListener
 * attached. The loaded flag is set by onLoad and cleared by no-fill, display and dismiss; it gates
 * isReady and therefore show. Load results go to the load callback, and display events go to the
 * loader.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class VkRewardVideoAdapter extends BaseRewardAdapter {

    private Context context;
    private InterstitialAd interstitialAd;
    /**
     * True only between a successful onLoad and the next display, dismiss, no-fill or load, so one
     * load allows one show.
     */
    private boolean loaded = false;
    private AdLoadCallback callback;

    private VkRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static VkRewardVideoAdapter create(Context context) {
        return new VkRewardVideoAdapter(context);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached before destroy, so events from the old object no longer
            // reach this adapter.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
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
        return AdNetwork.VK.getName();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && loaded && SdkVersionChecker.hasVkClasses();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null) return;
        // An empty slot id returns without any callback; a non-numeric one fails through the
        // callback below.
        if (TextUtils.isEmpty(config.adId)) {
            return;
        }
        this.callback = callback;
        int slotId = 0;
        try {
            // For example adId "123" gives slot 123, while "12a" throws NumberFormatException and
            // ends the load as failed.
            slotId = Integer.parseInt(config.adId);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onAdLoadFailed(config.getPlacement(), "VkRewardVideoAdapter failed with bad slot id: " + config.adId);
            }
            return;
        }

        // pass the user's GDPR consent to myTarget
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));

        // Each load creates a fresh ad object; the previous one is detached and destroyed.
        destroy();
        interstitialAd = new InterstitialAd(slotId, context);
        interstitialAd.setListener(adListener);
        // Cleared before the request, so isReady stays false until this request's onLoad.
        loaded = false;
        super.markLoadStart();
        interstitialAd.load();
    }

    @Override
    public void show() {
        if (isReady()) {
            onShowStart();
            interstitialAd.show();
        }
    }

    InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            VkRewardVideoAdapter.super.notifyLoaded();
            loaded = true;
            if (callback != null) {
                callback.onAdLoaded(config.getPlacement());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            loaded = false;
            if (callback != null) {
                callback.onAdLoadFailed(config.getPlacement(), "VkRewardVideoAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if (loader != null) {
                loader.onAdClicked();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            loaded = false;
            if (loader != null) {
                loader.onAdClosed();
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            // Cleared on display, so the same ad cannot pass isReady again; another load is needed
            // before the next show.
            loaded = false;
            if (loader != null) {
                loader.onAdOpened();
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {

        }
    };

}
