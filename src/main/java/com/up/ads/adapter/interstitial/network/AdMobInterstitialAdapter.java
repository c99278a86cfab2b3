/*
 * Wraps a Google Mobile Ads interstitial. load builds a request, creates the InterstitialAd once,
 * and posts the listener wiring and loadAd to the main thread. The anonymous AdListener then
 * reports back two ways: load outcomes go to the AdLoadCallback saved by load, and show, click and
 * close events go to the inherited loader. Readiness comes either from the SDK's own isLoaded or
 * from a local flag the listener sets, depending on AdResourceHelper's cache mode.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdMobInterstitialAdapter extends InterstitialAdapter {

	private AdMobInterstitialAdapter(Context context) {

	}

	public static AdMobInterstitialAdapter create(Context context) {
		return new AdMobInterstitialAdapter(context);
	}

	@Override
	public Object getAdObject() {
		return interstitialAd;
	}

	/**
	 * Detaching the listener before dropping the reference leaves the ad object without a link
	 * back to this adapter's listener.
	 */
	@Override
	public void destroy() {
		if (interstitialAd != null) {
			interstitialAd.setAdListener(null);
			interstitialAd = null;
		}
	}

	@Override
	public String getType() {
		return AdNetwork.ADMOB.getName();
	}

	/**
	 * In cache mode the SDK's isLoaded decides. Otherwise the local isLoaded flag decides, which
	 * load clears and onAdLoaded sets. Either way the result is false if the AdMob classes are
	 * absent or no ad object exists yet.
	 */
	@Override
	public boolean isReady() {
		boolean cacheable = AdResourceHelper.isCacheMode();
		return ((cacheable ? interstitialAd != null && interstitialAd.isLoaded() : interstitialAd != null && isLoaded)
					&& SdkVersionChecker.hasAdMobClasses());
	}

	private AdLoadCallback loadCallback;

	@Override
	public void load(final AdLoadCallback callback) {
		// Without a placement or an ad unit id, load returns with no callback at all, so the
		// caller gets neither onLoaded nor onFailed.
		if (placement != null) {
			if (!TextUtils.isEmpty(placement.adUnitId)) {
				this.loadCallback = callback;
				Bundle extras = new Bundle();
				boolean personalized = AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext());
				// When privacy info has not been accepted, the request carries npa set to 1, which
				// asks for non-personalized ads.
				if (!personalized) {
					extras.putString("npa", "1");
				}
				final AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				if (!TextUtils.isEmpty(placement.appId)) {
					MobileAds.initialize(UPAdsSdk.getContext(), placement.appId);
				}
				// The ad object is created once and reused. Its ad unit id is set only here, so a
				// later placement with another id keeps the first one.
				if (interstitialAd == null) {
					interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
					interstitialAd.setAdUnitId(placement.adUnitId);
				}
				// Cleared before loading so that a previous result cannot make isReady true until
				// onAdLoaded fires for this request.
				isLoaded = false;
				// Listener wiring and loadAd run on the main thread, and any throwable there
				// becomes onFailed on the given callback.
				AdResourceHelper.postToMainThread(new Runnable() {
					@Override
					public void run() {
						try {
							interstitialAd.setAdListener(adListener);
							interstitialAd.loadAd(request);
						} catch (Throwable t) {
							if (callback != null) callback.onFailed(placement.getPlacement(), "AdmobInterstitialAdapter failed with throwable: " + t.getMessage());
						}
					}
				});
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
		// notifyShowing runs before the SDK show call, and only when isReady holds. Otherwise show
		// does nothing.
		if (isReady()) {
			notifyShowing();
			interstitialAd.show();
		}
	}

	@Override
	public boolean hasAdObject() {
		return getAdObject() != null;
	}



	private InterstitialAd interstitialAd;

	private boolean isLoaded = false;

	AdListener adListener = new AdListener() {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			isLoaded = false;
			if (loader != null) {
				loader.onClosed();
			}
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			isLoaded = false;
			if (loadCallback != null) loadCallback.onFailed(placement.getPlacement(), "AdmobInterstitialAdapter failed with code: " + errorCode);
		}

		// Leaving the app is reported to the loader as a click.
		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
			if (loader != null) {
				loader.onClicked();
			}
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			isLoaded = true;
			if (loadCallback != null) loadCallback.onLoaded(placement.getPlacement());
		}

		// Opening clears isLoaded, so outside cache mode the same ad is not reported ready again
		// after it is shown.
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			isLoaded = false;
			if (loader != null) {
				loader.onShown();
			}
		}
	};

}
