/*
 * Adapts the Playable SDK's reward ad to the reward adapter contract. load() runs on the caller's
 * thread: it gets the SDK's ad for the placement, attaches rewardListener, sets debug mode and
 * starts loading. The listener reports load results to the load callback and display, click, close
 * and reward events to the loader. destroy() detaches and releases that ad.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.mediation.loader.AdLoadCallback;

/**
 * 基于Playable的激励视频广告实现
 *
 */

public class PlayableRewardAdapter extends BaseRewardAdapter {

    PlayableRewardListener rewardListener;

    private PlayableRewardAd rewardAd;
    private Context appContext;
    private AdLoadCallback loadCallback;

    {
        rewardListener = new PlayableRewardListener() {
            @Override
            public void onAdLoaded() {
                // Measured from the markLoadStart made just before rewardAd.load().
                PlayableRewardAdapter.super.recordLoadDuration();
                if(loadCallback != null){
                    loadCallback.onLoaded(adConfig.getPlacement());
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (loadCallback != null) {
                    loadCallback.onFailed(adConfig.getPlacement(), "PlayableAdsRewardAdapter failed ");
                }
            }

            @Override
            public void onAdDisplayed() {
                if (loader != null) {
                    loader.onImpression();
                }
            }

            @Override
            public void onAdClicked() {
                if (loader != null) {
                    loader.onClick();
                }
            }

            @Override
            public void onAdClosed() {
                if (loader != null) {
                    loader.onClosed();
                }
            }

            @Override
            public void onAdReward(){
                if (loader != null) {
                    loader.onReward();
                }
            }

            @Override
            public void onAdNoReward(String s) {

            }
        };
    }


    private PlayableRewardAdapter(Context context) {
        super();
        // Kept for PlayableRewardAd.getInstance in load().
        appContext = context;
    }

    public static PlayableRewardAdapter create(Context context) {
        return new PlayableRewardAdapter(context);
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getName();
    }


    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isReady() && SdkVersionChecker.hasPlayableAdsClasses();
    }


    @Override
    public void load(AdLoadCallback callback) {

        // Without a placement id nothing happens and the callback is never called.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.placementId)) {
            this.loadCallback = callback;

            // The ad comes from the SDK's getInstance for this context and placement id, replacing
            // any earlier reference.
            rewardAd = PlayableRewardAd.getInstance(appContext, adConfig.placementId, UPAdsSdk.sIsIpForeign);
            rewardAd.setAdListener(rewardListener);

            // Debug mode follows the registry's debug delay: any value above 0 turns it on.
            rewardAd.setDebug(AdAdapterRegistry.getInstance().getDebugDelay() > 0);

            super.markLoadStart();

            rewardAd.load();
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
        // If the ad is not ready, or show throws, nothing reaches the loader.
        if (isReady()) {
            try {
                rewardAd.show();
            } catch (Throwable e){}
        }
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            // The listener is detached before destroy; nulling rewardAd keeps isReady false until
            // the next load.
            rewardAd.setAdListener(null);
            rewardAd.destroy();
            rewardAd = null;
        }
    }

}
