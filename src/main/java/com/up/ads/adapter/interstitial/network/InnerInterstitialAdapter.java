/*
 * Adapts the SDK's own InnerInterstitialAd to the interstitial adapter methods. Each load discards
 * any previous ad and builds a new one from the placement id and unit id. It attaches a listener
 * that sends load results to the given callback and show, click and close events to the inherited
 * loader, and prepare then starts loading.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.interstitial.inner.InnerAdListener;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.mediation.loader.AdLoadCallback;

public class InnerInterstitialAdapter extends InterstitialAdapter {

	private InnerInterstitialAdapter(Context context) {

	}

	public static InnerInterstitialAdapter create(Context context) {
		return new InnerInterstitialAdapter(context);
	}

	/**
	 * Does nothing when no ad exists, so load can call it unconditionally.
	 */
	@Override
	public void destroy() {
		if (innerAd != null) {
			innerAd.release();
			innerAd.setCallback(null);
			innerAd = null;
		}
	}

	@Override
	public String getType() {
		return AdNetwork.INNER.getName();
	}

	@Override
	public boolean isReady() {
		return innerAd != null && innerAd.isReady();
	}

	@Override
	public void load(final AdLoadCallback callback) {
		if (placement != null) {
			// Without both ids, load returns with no callback and keeps any previous ad.
			if (TextUtils.isEmpty(placement.placementId) || TextUtils.isEmpty(placement.unitId)) {
				return;
			}
			// Each load builds a fresh ad object, replacing the one in innerAd, which is released first.
			destroy();
			innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
			innerAd.setPlacement(placement.placementId);
			innerAd.setAffJson(placement.unitId);
			innerAd.setCallback(new InnerAdListener() {
				@Override
				public void onLoaded() {
					if (callback != null) callback.onLoaded(placement.getPlacement());
				}

				@Override
				public void onFailed(int code) {
					if (callback != null) callback.onFailed(placement.getPlacement(), "InnerInterstitialAdapter failed with code: " + code);
				}

				@Override
				public void onClick() {
					if (loader != null) loader.onClicked();
				}

				@Override
				public void onClose() {
					if (loader != null) loader.onClosed();
				}

				@Override
				public void onShow() {
					if (loader != null) loader.onShown();
				}
			});
			// Loading starts only after the placement, unit id and callback are all set on the new
			// ad.
			innerAd.prepare();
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

	/**
	 * Shows only when the current ad reports ready, passing the inherited request id. Unlike the
	 * AdMob and Chartboost adapters, it does not call notifyShowing.
	 */
	@Override
	public void show() {
		if (isReady()) {
			innerAd.show(getRequestId());
		}
	}



	private InnerInterstitialAd innerAd;
}
