/*
 * Plays rewarded video through the Nend SDK, using the spot id and api key from the config. load
 * keeps one NendAdRewardedVideo per adapter and reuses it until destroy releases it. If that video
 * is already loaded, load reports success at once; otherwise it starts a fetch whose outcome
 * arrives in nendListener. That listener reports load results to the latest load callback and
 * forwards show events to the loader.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.mediation.loader.AdLoadCallback;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

public class NendRewardedVideoAdapter extends BaseRewardAdapter {
    private Activity activity;
    private NendAdRewardedVideo rewardedVideo;
    private AdLoadCallback loadCallback;

    private NendRewardedVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    public static NendRewardedVideoAdapter create(Context context) {
        if (context instanceof Activity)
            return new NendRewardedVideoAdapter(context);
        return null;
    }

    @Override
    public void destroy() {
        // Detaching the listener before release leaves later SDK events with no listener here, and
        // nulling the field makes the next load build a new video.
        if (rewardedVideo != null) {
            rewardedVideo.setAdListener(null);
            rewardedVideo.releaseAd();
            rewardedVideo = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getName();
    }

    @Override
    public boolean isReady() {
        // False after destroy, before the first load, and while a fetch is still under way.
        return rewardedVideo != null && rewardedVideo.isLoaded() && SdkVersionChecker.hasNendClasses();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (adConfig == null)
            return;
        // A missing api key or a spot id of zero ends the load without calling the callback.
        if (TextUtils.isEmpty(adConfig.apiKey) || adConfig.spotId == 0) {
            return;
        }
        this.loadCallback = callback;
        final String apiKey = adConfig.apiKey;
        final int spotId = adConfig.spotId;
        if (!isReady()) {
            if (rewardedVideo == null) {
                // Built with the context from UPAdsSdk and reused across loads; only show needs
                // the activity.
                rewardedVideo = new NendAdRewardedVideo(UPAdsSdk.getContext(), spotId, apiKey);
            }
            // Set before loadAd so that the onLoaded or onFailedToLoad of this fetch reaches
            // loadCallback.
            rewardedVideo.setAdListener(nendListener);
            super.markLoadStart();
            rewardedVideo.loadAd();
        } else {
            // Already loaded: the load duration is cleared instead of timed, and success is
            // reported under the config's placement, the same key onLoaded uses.
            super.clearLoadDuration();
            rewardedVideo.setAdListener(nendListener);
            if (loadCallback != null) {
                loadCallback.onAdLoaded(adConfig.getPlacement());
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
            onShowStart();
            rewardedVideo.showAd(activity);
        }
    }

    NendAdRewardedListener nendListener = new NendAdRewardedListener() {
        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            if (loader != null) {
                loader.onAdClicked();
            }
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            if (loader != null) {
                loader.onAdClosed();
            }
        }

        // Completion grants nothing; the reward is forwarded from onRewarded.
        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            // The error code is only appended to the message; no retry is made.
            if (loadCallback != null) {
                loadCallback.onAdLoadFailed(adConfig.getPlacement(), "NendRewardVideoAdapter failed with code: " + errorCode);
            }
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            if (loader != null) {
                loader.onAdShowFailed("Nend Video callback no message");
            }
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            NendRewardedVideoAdapter.super.markLoaded();
            if (loadCallback != null) {
                loadCallback.onAdLoaded(adConfig.getPlacement());
            }
        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            if (loader != null) {
                loader.onAdRewarded();
            }
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            if (loader != null) {
                loader.onAdOpened();
            }
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {
        }
    };


}
