/*
 * Drives the Chartboost SDK for interstitials, where the SDK's delegate and the ChartboostState
 * flag are shared across the process. load installs this adapter's delegate and then either starts
 * the SDK, caches an interstitial, or reports success at once if one is already cached.
 * didInitialize sets the shared ChartboostState flag and starts caching. Load results go to the
 * AdLoadCallback saved by load, while display, click and close events go to whatever listener
 * InterstitialListenerHolder holds, which setLoader fills. The adapter needs an Activity and keeps
 * it for the SDK lifecycle calls.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.reward.network.ChartboostState;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class ChartboostInterstitialAdapter extends InterstitialAdapter {

	private Activity activity;

	private ChartboostInterstitialAdapter(Context context) {
		this.activity = (Activity) context;
	}

	/**
	 * Returns null for a non-Activity context, since the constructor casts to Activity, and the
	 * factory passes that null on.
	 */
	public static ChartboostInterstitialAdapter create(Context context) {
		if (context instanceof Activity) {
			return new ChartboostInterstitialAdapter(context);
		} else {
			return null;
		}
	}

	/**
	 * The holder is static, so the listener from the most recent setLoader call receives display,
	 * click and close events from any delegate, not only this adapter's.
	 */
	@Override
	public void setLoader(BaseAdListener listener) {
		super.setLoader(listener);
		InterstitialListenerHolder.set(listener);
	}

	@Override
	public void destroy() {
		// The static SDK and holder let go of this adapter, unless a later adapter has taken its place.
		if (Chartboost.getDelegate() == delegate) Chartboost.setDelegate(null);
		if (InterstitialListenerHolder.get() == listener) InterstitialListenerHolder.set(null);
	}

	@Override
	public String getType() {
		return AdNetwork.CHARTBOOST.getName();
	}

	/**
	 * Reads placement.location without checking placement for null. When location is empty, load
	 * fills in "Default" before this is reached.
	 */
	@Override
	public boolean isReady() {
		return Chartboost.hasInterstitial(placement.location) && SdkVersionChecker.hasChartboostClasses();
	}

	private AdLoadCallback loadCallback;

	@Override
	public void load(AdLoadCallback callback) {
		if (placement != null) {
			// Without both an app id and a signature, load returns with no callback.
			if (TextUtils.isEmpty(placement.appId) || TextUtils.isEmpty(placement.appSignature)) {
				return;
			}
			if (TextUtils.isEmpty(placement.location)) {
				placement.location = "Default";
			}
			loadCallback = callback;
			// The SDK has one delegate for the process: this adapter's takes its callbacks from here on.
			Chartboost.setDelegate(delegate);
			// There are three cases. If the SDK has not started, start it and let didInitialize
			// cache. If it has started but nothing is cached for this location, cache now. If it
			// has started and an interstitial is cached, report loaded immediately.
			if (!ChartboostState.initialized || !isReady()) {
				// If the SDK is already initialized, just cache the interstitial
				if (ChartboostState.initialized) {
					Chartboost.cacheInterstitial(placement.location);
				} else {
					// Data collection is restricted when privacy info has not been accepted.
					boolean restrictDataCollection = !AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity);
					Chartboost.restrictDataCollection(activity, restrictDataCollection);
					Chartboost.startWithAppId(activity, placement.appId, placement.appSignature);
					Chartboost.onCreate(activity);
					Chartboost.onStart(activity);
					Chartboost.onResume(activity);
				}
			} else {
				// Here the callback gets placement.getPlacement(), while the delegate callbacks
				// build the name from adUnionName and location. For example, "cb" and "Default"
				// give "cb_Default".
				if (callback != null) callback.onLoaded(placement.getPlacement());
			}
		}
	}

	@Override
	public void recycleForPreload() {
		// No-op
	}

	@Override
	public void restoreForPreload() {
		// No-op
	}

	@Override
	public void show() {
		// Repeats the SDK lifecycle calls with the stored activity before showing. It does nothing
		// when no interstitial is cached for the location.
		if (isReady()) {
			notifyShowing();
			Chartboost.onCreate(activity);
			Chartboost.onStart(activity);
			Chartboost.onResume(activity);
			Chartboost.showInterstitial(placement.location);
		}
	}


	/**
	 * Rewarded-video callbacks are handled the same way as interstitial ones, so a rewarded cache
	 * or failure at any location also reaches this adapter's loadCallback.
	 */
	ChartboostDelegate delegate = new ChartboostDelegate() {
		@Override
		public void didCacheInterstitial(String location) {
			super.didCacheInterstitial(location);
			if (loadCallback != null) loadCallback.onLoaded(placement.adUnionName + "_" + location);
		}

		@Override
		public void didCacheRewardedVideo(String location) {
			super.didCacheRewardedVideo(location);
			if (loadCallback != null) loadCallback.onLoaded(placement.adUnionName + "_" + location);
		}

		// A click is reported as onClicked followed at once by onClosed.
		@Override
		public void didClickInterstitial(String location) {
			super.didClickInterstitial(location);
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onClicked();
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onClosed();
		}

		@Override
		public void didClickRewardedVideo(String location) {
			super.didClickRewardedVideo(location);
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onClicked();
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onClosed();
		}

		@Override
		public void didCloseInterstitial(String location) {
			super.didCloseInterstitial(location);
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onClosed();
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			super.didCloseRewardedVideo(location);
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onClosed();
		}

		@Override
		public void didDisplayInterstitial(String location) {
			super.didDisplayInterstitial(location);
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onShown();
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			super.didDisplayRewardedVideo(location);
			if (InterstitialListenerHolder.get() != null) InterstitialListenerHolder.get().onShown();
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			super.didFailToLoadInterstitial(location, error);
			if (loadCallback != null) loadCallback.onFailed(placement.adUnionName + "_" + location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			super.didFailToLoadRewardedVideo(location, error);
			if (loadCallback != null) loadCallback.onFailed(placement.adUnionName + "_" + location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
		}

		// Fires after startWithAppId. It marks the SDK as started for every adapter and caches
		// this placement's location, whose result arrives through didCacheInterstitial or
		// didFailToLoadInterstitial.
		@Override
		public void didInitialize() {
			super.didInitialize();
			ChartboostState.initialized = true;
			Chartboost.cacheInterstitial(placement.location);
		}
	};
}
