// Stand-in for Unity Ads' extended listener (outside, not rebuilt).
package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * Declares all six methods itself; in Unity Ads this interface extends IUnityAdsListener, which
 * holds the first four.
 */
public interface IUnityAdsExtendedListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
