/*
 * Adapts the Playable SDK's recommended reward ad to the reward adapter contract. load() hands the
 * work to the init executor, which initializes the SDK, creates or reuses one recommended ad
 * object and loads it. rewardListener then reports load results to the load callback and display,
 * click, close and reward events to the loader. destroy() shares the adapter lock with that init
 * step.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.mediation.loader.AdLoadCallback;

/**
 * 基于Playable的常驻激励视频广告实现
 *
 */

public class PlayableInnerRewardAdapter extends BaseRewardAdapter {

    PlayableRewardListener rewardListener;

    private PlayableRecommendedRewardAd recommendedAd;
    private AdLoadCallback loadCallback;

    {
        rewardListener = new PlayableRewardListener() {
            @Override
            public void onAdLoaded() {
                // Measured from the markLoadStart in load(), so the duration includes SDK init.
                PlayableInnerRewardAdapter.super.recordLoadDuration();
                if(loadCallback != null){
                    loadCallback.onLoaded(adConfig.getPlacement());
                }
            }

            @Override
            public void onAdLoadFailed() {
                if (loadCallback != null) {
                    loadCallback.onFailed(adConfig.getPlacement(), "PlayableInnerAdsRewardAdapter failed ");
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
                if(loader != null){
                    loader.onReward();
                }
            }

            @Override
            public void onAdNoReward(String s) {

            }
        };
    }


    /**
     * The context is unused; the adapter reads the SDK context from UPAdsSdk.
     */
    public static PlayableInnerRewardAdapter create(Context context) {
        return new PlayableInnerRewardAdapter();
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER.getName();
    }


    @Override
    public boolean isReady() {
        // Needs both the SDK's own ready flag and the inner Playable classes present at runtime.
        return recommendedAd != null && recommendedAd.isReady() && SdkVersionChecker.hasPlayableAdsInnerClasses();
    }


    @Override
    public void load(AdLoadCallback callback) {
        // Without a placement id, load() returns without calling the callback.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.placementId)) {
            this.loadCallback = callback;

            AdResourceHelper.runAsyncInit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Timing starts before SDK init, so the recorded duration includes init.
                        PlayableInnerRewardAdapter.super.markLoadStart();
                        initRecommendedAd();

                    } catch (Throwable e) {
                        // A throwable from init or load is reported as a load failure.
                        if (loadCallback != null) {
                            loadCallback.onFailed(adConfig.getPlacement(), "PlayableInnerAdsRewardAdapter failed with throwable: " + e.getMessage());
                        }
                    }
                }
            });

        }
    }

    /**
     * init runs on every load. The recommended ad object is created only once and reused. Its
     * listener is re-attached each time before load(), so a reused object after destroy reports to
     * this adapter again. It runs on the init executor, so it and destroy hold the adapter's lock.
     */
    private synchronized void initRecommendedAd(){
        // 初始化

        PlayableRecommendedAd.init(UPAdsSdk.getContext(), adConfig.placementId, UPAdsSdk.sIsIpForeign);

        if (recommendedAd == null) {
            recommendedAd = PlayableRecommendedAd.newRdAd();
        }
        recommendedAd.setAdListener(rewardListener);
        recommendedAd.load();

    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public void show() {
        try {
            if (isReady()) {
                // No recordShow is made here, and a not-ready ad or a throwable ends the call with
                // no show failure sent to the loader.
                recommendedAd.show();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public synchronized void destroy() {
        if (recommendedAd != null) {
            // After the listener is detached the reference is dropped, so the next load asks
            // newRdAd for an object again.
            recommendedAd.setAdListener(null);
            recommendedAd = null;
        }
    }

}
