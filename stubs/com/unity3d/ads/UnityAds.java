// Stand-in for Unity Ads' static API, 3.x style (outside, not rebuilt). Every real game has the
// placements "video" and "rewardedVideo"; an initialize with a non-empty game id calls
// onUnityAdsReady for both, an empty one onUnityAdsError. Showing a ready placement calls
// onUnityAdsStart, then onUnityAdsFinish(COMPLETED), and the placement stays ready. Callbacks
// arrive on the main looper, at the listener set last; the version is the stand-in's.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {
    /**
     * Two states only; Unity Ads also has DISABLED, WAITING and NO_FILL.
     */
    public enum PlacementState { READY, NOT_AVAILABLE }

    /**
     * Only COMPLETED; Unity Ads also reports ERROR and SKIPPED.
     */
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};
    private static volatile boolean ready;
    private static IUnityAdsExtendedListener listener;

    public static String getVersion() {
        return "stand-in";
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener unityListener) {
        listener = unityListener;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "empty game id");
                return;
            }
            ready = true;
            for (String placement : PLACEMENTS) listener.onUnityAdsReady(placement);
        });
    }

    /** The SDK's one listener: a later one replaces the one given at initialize. */
    public static void setListener(IUnityAdsExtendedListener unityListener) {
        listener = unityListener;
    }

    public static boolean isReady(String placementId) {
        return ready && (PLACEMENTS[0].equals(placementId) || PLACEMENTS[1].equals(placementId));
    }

    public static void show(Activity activity, String placementId) {
        final boolean ok = isReady(placementId);
        MAIN.post(() -> {
            if (listener == null) return;
            if (!ok) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "not ready: " + placementId);
                return;
            }
            // No ad is shown; Unity Ads plays one in its own activity before the finish call.
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
