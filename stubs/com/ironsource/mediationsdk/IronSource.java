// Stand-in for IronSource's static demand-only API (outside, not rebuilt). Interstitial: after an
// init with a non-empty app key, loading a non-empty instance id calls onInterstitialAdReady,
// otherwise onInterstitialAdLoadFailed; showing a ready instance calls onInterstitialAdOpened,
// onInterstitialAdShowSucceeded, then onInterstitialAdClosed. Rewarded video: an init with a
// non-empty app key makes the default instance "0" available (onRewardedVideoAvailabilityChanged
// true; false for an empty key), and every instance counts as available; showing reports the
// video unavailable (false), calls onRewardedVideoAdOpened, onRewardedVideoAdRewarded, then
// onRewardedVideoAdClosed, and, as the SDK fetches the next video, reports it available again a
// second later. Callbacks arrive on the main looper, at the listener set last.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> READY_INTERSTITIALS = Collections.synchronizedSet(new HashSet<String>());
    private static volatile String appKey;
    private static volatile boolean videoAvailable;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener videoListener;

    /**
     * Ignores the consent, unlike IronSource, which passes it on to the ad networks.
     */
    public static void setConsent(boolean consent) {
    }

    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        for (AD_UNIT unit : adUnits) {
            if (unit != AD_UNIT.REWARDED_VIDEO) continue;
            videoAvailable = !TextUtils.isEmpty(key);
            MAIN.post(() -> {
                if (videoListener != null) videoListener.onRewardedVideoAvailabilityChanged("0", videoAvailable);
            });
        }
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        // IronSource requests an ad from its network; here a non-empty app key and instance id
        // alone make the instance ready.
        MAIN.post(() -> {
            boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(instanceId);
            if (ok) READY_INTERSTITIALS.add(instanceId);
            if (interstitialListener == null) return;
            if (ok) interstitialListener.onInterstitialAdReady(instanceId);
            else interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "No ads to show"));
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return READY_INTERSTITIALS.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        final boolean ready = READY_INTERSTITIALS.remove(instanceId);
        MAIN.post(() -> {
            ISDemandOnlyInterstitialListener l = interstitialListener;
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            // IronSource shows a full-screen ad and calls onInterstitialAdClosed when the user
            // dismisses it; this stub calls all three in one go.
            l.onInterstitialAdOpened(instanceId);
            l.onInterstitialAdShowSucceeded(instanceId);
            l.onInterstitialAdClosed(instanceId);
        });
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        videoListener = listener;
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return videoAvailable && !TextUtils.isEmpty(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        final boolean ready = isISDemandOnlyRewardedVideoAvailable(instanceId);
        if (ready) videoAvailable = false;
        MAIN.post(() -> {
            ISDemandOnlyRewardedVideoListener l = videoListener;
            if (l == null) return;
            if (!ready) {
                l.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            l.onRewardedVideoAvailabilityChanged(instanceId, false);
            l.onRewardedVideoAdOpened(instanceId);
            l.onRewardedVideoAdRewarded(instanceId, new Placement());
            l.onRewardedVideoAdClosed(instanceId);
        });
        if (!ready) return;
        MAIN.postDelayed(() -> {
            videoAvailable = true;
            if (videoListener != null) videoListener.onRewardedVideoAvailabilityChanged(instanceId, true);
        }, 1000);
    }
}
