/*
 * Maps a network name string to a new ad adapter, testing the names in a fixed order and returning
 * the first match. Most branches also require SdkVersionChecker to report that network's classes
 * as present. When those classes are absent, the name falls through and the method yields null
 * instead of an adapter. Besides interstitial adapters, several names map to reward-video adapters
 * from the reward package.
 */
package com.up.ads.adapter.interstitial;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdapterFactory;
import com.up.ads.adapter.interstitial.network.AdMobInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.AmazonInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.AppLovinInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.ChartboostInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.FacebookInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.InnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.IronSourceInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.NendInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.PlayableInnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.PlayableInterstitialAdapter;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobNewRewardAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardedVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardedVideoAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.dexloader.SdkVersionChecker;

public class InterstitialAdapterFactory extends AdapterFactory {

	/**
	 * adParam must not be null, because each branch calls equals on it. The result is null when no
	 * name matches or when the matching network's class check fails. It is also null when the
	 * chosen create method returns null, as ChartboostInterstitialAdapter.create does for a
	 * non-Activity context.
	 */
	@Override
	public BaseAdAdapter createAdapter(Context context, String adParam) {
		if (adParam.equals(AdNetwork.ADMOB.getName()) && SdkVersionChecker.hasAdMobClasses()) {
			return AdMobInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.FACEBOOK.getName()) && SdkVersionChecker.hasFacebookBiddingClasses()) {
			return FacebookInterstitialAdapter.create(context);
		}

		// INNER is the only name with no class check, so it yields an adapter whenever the name
		// matches.
		if (adParam.equals(AdNetwork.INNER.getName())) {
			return InnerInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.NEND.getName()) && SdkVersionChecker.hasNendClasses()) {
			return NendInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.APPLOVIN.getName()) && SdkVersionChecker.hasAppLovinClasses()) {
			return AppLovinInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.IRONSOURCE.getName()) && SdkVersionChecker.hasIronSourceClasses()) {
			return IronSourceInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.CHARTBOOST.getName()) && SdkVersionChecker.hasChartboostClasses()) {
			return ChartboostInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.PLAYABLEADS.getName()) && SdkVersionChecker.hasPlayableAdsClasses()) {
			return PlayableInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && SdkVersionChecker.hasPlayableAdsInnerClasses()) {
			return PlayableInnerInterstitialAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.AMAZON.getName()) && SdkVersionChecker.hasAmazonClasses()) {
			return AmazonInterstitialAdapter.create(context);
		}


		// From this branch on, each name returns an adapter from the reward package rather than an
		// interstitial one.
		if (adParam.equals(AdNetwork.VK.getName()) && SdkVersionChecker.hasVkClasses()) {
			return VkRewardVideoAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.VUNGLE.getName()) && SdkVersionChecker.hasVungleClasses()) {
			return VungleRewardVideoAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.UNITY.getName()) && SdkVersionChecker.hasUnityClasses()) {
			return UnityRewardVideoAdapter.create(context);
		}

		// FACEBOOK_R is gated by hasFacebookClasses, while FACEBOOK above uses
		// hasFacebookBiddingClasses. If only one set of classes is present, only one of the two
		// names can produce an adapter.
		if (adParam.equals(AdNetwork.FACEBOOK_R.getName()) && SdkVersionChecker.hasFacebookClasses()) {
			return FacebookRewardAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.ADCOLONY.getName()) && SdkVersionChecker.hasAdColonyClasses()) {
			return AdColonyRewardVideoAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.MAIO.getName()) && SdkVersionChecker.hasMaioClasses()) {
			return MaioRewardedVideoAdapter.create(context);
		}

		// ADMOB_R shares the hasAdMobClasses check with ADMOB, and IRONSOURCE_R below shares
		// hasIronSourceClasses with IRONSOURCE, so each pair is available or absent together.
		if (adParam.equals(AdNetwork.ADMOB_R.getName()) && SdkVersionChecker.hasAdMobClasses()) {
			return AdmobNewRewardAdapter.create(context);
		}

		if (adParam.equals(AdNetwork.IRONSOURCE_R.getName()) && SdkVersionChecker.hasIronSourceClasses()) {
			return IronSourceRewardedVideoAdapter.create(context);
		}

		// Reached for unknown names and for known names whose SDK classes are missing, so callers
		// must handle null.
		return null;
	}
}
