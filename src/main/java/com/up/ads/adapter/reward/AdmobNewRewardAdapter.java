/*
 * Wraps the AdMob RewardedAd API as a reward adapter. load() builds a request and, on the init
 * executor, may initialize MobileAds, then creates a fresh RewardedAd and loads it with
 * loadListener, which reports success or failure to the load callback. show() displays the ad with
 * adCallback, which passes reward, impression, show-failure and close events to the loader. The
 * loading and adLoaded flags are shared between these callbacks and the public calls: a second
 * load is skipped while one is in flight, and isReady turns false once the ad opens. Clicks are
 * inferred by a foreground monitor started when the ad opens.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.foreground.ForegroundMonitor;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.ReportManager;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.mediation.loader.AdLoadCallback;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 基于Admob新版的激励视频广告实现
 *
 */

public class AdmobNewRewardAdapter extends BaseRewardAdapter {

    RewardedAdLoadCallback loadListener;
    RewardedAdCallback adCallback;

    private AdLoadCallback loadCallback;
    private Activity activity;
    private boolean adLoaded = false;
    private boolean loading = false;
    private RewardedAd rewardedAd;

    {
        loadListener=new RewardedAdLoadCallback(){
            @Override
            public void onRewardedAdLoaded() {
                // Clearing loading lets the next load() issue a request, and adLoaded is what
                // isReady checks.
                loading = false;
                adLoaded = true;
                // Measured from markLoadStart, which the async task in load() calls just before
                // loadAd.
                AdmobNewRewardAdapter.super.recordLoadDuration();
                if (loadCallback != null) {
                    loadCallback.onLoaded(adConfig.getPlacement());
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Both flags drop, so isReady stays false and the next load() sends a fresh
                // request; the SDK error code goes into the message.
                loading = false;
                adLoaded = false;
                if (loadCallback != null) {
                    loadCallback.onFailed(adConfig.getPlacement(), "AdmobNewRewardVideoAdapter failed with code: " + errorCode);
                }
            }
        };

        adCallback=new RewardedAdCallback(){

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (loader != null) {
                    loader.onReward();
                }
            }

            @Override
            public void onRewardedAdOpened() {

                // 尝试反查点击
                reportClickEvent();
                // Opening uses up the ad: adLoaded goes false, so isReady refuses a second show of
                // the same RewardedAd.
                adLoaded = false;
                if (loader != null) {
                    loader.onImpression();
                }

            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                if (loader != null) {
                    loader.onShowFailed("Admob_new Video callback with " + errorCode);
                }

            }

            @Override
            public void onRewardedAdClosed() {
                adLoaded = false;
                // The foreground monitor started on open keeps running for 3000 ms after close,
                // and the loader only gets onClosed after that delay.
                AdResourceHelper.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ForegroundMonitor.stop();
                        if (loader != null) {
                            loader.onClosed();
                        }
                    }
                }, 3000);
            }
        };

    }


    private AdmobNewRewardAdapter(Context context) {
        super();
        // The cast holds because create() only calls this constructor with an Activity.
        activity = (Activity) context;
    }

    /**
     * Returns null for a non-Activity context, because the Activity is kept for MobileAds init, ad
     * creation and show.
     */
    public static AdmobNewRewardAdapter create(Context context) {
        if (context instanceof Activity) {
            return new AdmobNewRewardAdapter(context);
        }
        return null;
    }

    public void destroy() {

    }

    @Override
    public  Object getAdObject() {
        return rewardedAd;
    }

    @Override
    public String getType() {
        // Uses the unit's configured network name, falling back to the ADMOB_NEW name before a
        // placement is set.
        return placement != null ? placement.adUnionName : AdNetwork.ADMOB_NEW.getName();
    }


    @Override
    public boolean isReady() {
        // True only after a successful load that has not yet been opened or closed, and only when
        // the new AdMob classes are present at runtime.
        return rewardedAd != null && adLoaded && SdkVersionChecker.hasAdMobNewClasses();
    }


    @Override
    public void load(AdLoadCallback callback) {
        if (adConfig != null && !TextUtils.isEmpty(adConfig.adUnitId)) {
            // The callback is replaced even while a load is in flight, so the pending load's
            // result goes to the latest caller.
            this.loadCallback = callback;
            if (!loading) {
                Bundle extras = new Bundle();
                // These extras go to the AdMob adapter; the npa extra is added only when privacy
                // info has not been accepted.
                extras.putBoolean("_noRefresh", true);

                if(!AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity)){
                    extras.putString("npa", "1");
                }

                final AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                final AdRequest request = builder.build();

                // The flags are set before the async task runs, so a load() that arrives in
                // between is skipped.
                adLoaded = false;
                loading = true;

                AdResourceHelper.runAsyncInit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // MobileAds is initialized only when the unit carries an app id.
                            if (!TextUtils.isEmpty(adConfig.appId)) {
                                MobileAds.initialize(activity, adConfig.appId);
                            }

                            // Each load makes a new RewardedAd, so getAdObject returns the latest
                            // one.
                            rewardedAd = new RewardedAd(activity, adConfig.adUnitId);
                            AdmobNewRewardAdapter.super.markLoadStart();
                            rewardedAd.loadAd(request, loadListener);
                        } catch (Throwable e) {
                            // A throwable from init, creation or loadAd ends the load here;
                            // adLoaded is already false.
                            loading = false;
                            if (loadCallback != null) {
                                loadCallback.onFailed(adConfig.getPlacement(), "AdmobNewRewardVideoAdapter failed with throwable: " + e.getMessage());
                            }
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
        // A throwable from show is reported as a show failure.
        try {
            // When the ad is not ready the call does nothing and no show failure is reported.
            if (isReady()) {
                recordShow();
                rewardedAd.show(activity, adCallback);
            }
        } catch (Throwable e){
            if (loader != null) {
                loader.onShowFailed("Admob_new Video show throwable: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean hasAdObject() {
        return getAdObject() != null;
    }

    private void reportClickEvent() {
        // Time the ad opened, used as the base for __open_to_click.
        final long startTime = System.currentTimeMillis();

        ForegroundMonitor.start(new ForegroundMonitor.TickListener() {
            @Override
            public void onTick(long clickTime) {
                if (loader != null) {
                    loader.onClick();
                }

                try {
                    HashMap<String, String> param = new HashMap<String, String>();
                    if (adConfig != null) {
                        param.put(AdConstants.KEY_SLOT, URLEncoder.encode(adConfig.adUnitId, HttpConstants.CHARSET));
                    }
                    param.put(AdConstants.KEY_REQUEST_ID, getRequestId());
                    param.put("__open_to_click", "" + (clickTime - startTime));

                    ReportManager.getInstance().setEventName("_NEW_RDA_N_CLICK").addParams(param).send();
                } catch (Throwable e) {
                }
            }
        });
    }
}
