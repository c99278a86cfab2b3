/*
 * Maps a network name to a new reward-video adapter, first checking that the network's SDK classes
 * are present. Names are compared one after another, and each comparison is paired with its own
 * class probe. An unknown name, or a known name whose classes are missing, ends at null, so
 * callers must handle a null adapter. Some create methods can also return null themselves, such as
 * the AdColony and Unity ones for a non-Activity context.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdapterFactory;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobNewRewardAdapter;
import com.up.ads.adapter.reward.AppLovinRewardVideoAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardedVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardedVideoAdapter;
import com.up.ads.adapter.reward.NendRewardedVideoAdapter;
import com.up.ads.adapter.reward.PlayableInnerRewardAdapter;
import com.up.ads.adapter.reward.PlayableRewardAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.dexloader.SdkVersionChecker;

public class RewardVideoAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter createAdapter(Context context, String network) {
        // A failed class probe does not return early: the remaining comparisons still run, and
        // unless another name matches, the method returns null.
        if (network.equals(AdNetwork.ADMOB_NEW.getName())) {
            if (SdkVersionChecker.hasAdMobNewClasses()) {
                return AdmobNewRewardAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.VUNGLE.getName())) {
            // The Vungle adapter keeps only the application context, so any Context works here.
            if (SdkVersionChecker.hasVungleClasses()) {
                return VungleRewardVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.FACEBOOK.getName())) {
            if (SdkVersionChecker.hasFacebookClasses()) {
                return FacebookRewardAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.VK.getName())) {
            if (SdkVersionChecker.hasVkClasses()) {
                return VkRewardVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.NEND.getName())) {
            if (SdkVersionChecker.hasNendClasses()) {
                return NendRewardedVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.ADCOLONY.getName())) {
            if (SdkVersionChecker.hasAdColonyClasses()) {
                // AdColonyRewardVideoAdapter.create returns null for a non-Activity context, and
                // that null is passed straight back.
                return AdColonyRewardVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.APPLOVIN.getName())) {
            if (SdkVersionChecker.hasAppLovinClasses()) {
                // The AppLovin adapter keeps the context as given and later passes it to the SDK's
                // show.
                return AppLovinRewardVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.UNITY.getName())) {
            if (SdkVersionChecker.hasUnityClasses()) {
                // UnityRewardVideoAdapter.create also returns null for a non-Activity context.
                return UnityRewardVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.MAIO.getName())) {
            if (SdkVersionChecker.hasMaioClasses()) {
                return MaioRewardedVideoAdapter.create(context);
            }
        }
        // ADMOB and ADMOB_NEW are separate names with separate class checks; both use the RewardedAd adapter.
        if (network.equals(AdNetwork.ADMOB.getName())) {
            if (SdkVersionChecker.hasAdMobClasses()) {
                return AdmobNewRewardAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.IRONSOURCE.getName())) {
            if (SdkVersionChecker.hasIronSourceClasses()) {
                return IronSourceRewardedVideoAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.PLAYABLEADS.getName())) {
            if (SdkVersionChecker.hasPlayableAdsClasses()) {
                return PlayableRewardAdapter.create(context);
            }
        }
        if (network.equals(AdNetwork.PLAYABLEADS_INNER.getName())) {
            if (SdkVersionChecker.hasPlayableAdsInnerClasses()) {
                return PlayableInnerRewardAdapter.create(context);
            }
        }
        // Reached for unknown names and for known names whose SDK classes are absent.
        return null;
    }

}
