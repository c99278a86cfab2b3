/*
 * Shows AdMob banners in one AdView kept across loads. load builds a request, initialises
 * MobileAds, creates the view on first use sized by adType, attaches new callbacks and starts the
 * request. The callbacks set the loading and loadedTime fields of BannerAdapterBase and report to
 * the listener passed to load, while clicks go to the adapter-wide listener. destroy resets that
 * state and drops the view.
 */
package com.up.ads.adapter.network.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.network.BannerLoadListener;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdmobBannerAdapter extends BannerAdapterBase {
    private AdView adView;

    @Override
    public String getNetworkName() {
        return AdNetwork.ADMOB.getKey();
    }

    @Override
    public void load(final BannerLoadListener loadListener) {

        // A missing placement or appId returns without any callback, so the caller hears nothing
        // from this load.
        if (placement == null) {
            return;
        }

        if (TextUtils.isEmpty(placement.appId)) {
            return;
        }
        Bundle extras = new Bundle();
        // Until privacy info is accepted, the request asks for non-personalised ads through
        // AdMob's npa extra.
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // Initialisation runs on each load that has an adUnitId and is skipped when it is empty.
        // appId, not adUnitId, becomes the view's unit id.
        if (!TextUtils.isEmpty(placement.adUnitId)) {
            MobileAds.initialize(UPAdsSdk.getContext(), placement.adUnitId);
        }

        // Later loads reuse this view and keep the size chosen here. Any type other than RECTANGLE
        // or BANNER gets SMART_BANNER.
        if (adView == null) {
            adView = new AdView(UPAdsSdk.getContext());
            adView.setAdUnitId(placement.appId);
            if (adType == AdType.RECTANGLE) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else if (adType == AdType.BANNER) {
                adView.setAdSize(AdSize.BANNER);
            } else {
                adView.setAdSize(AdSize.SMART_BANNER);
            }
        }

        // Replaced on every load so callbacks reach the latest listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedTime = System.currentTimeMillis();
                loading = false;
                if (null != loadListener) {
                    loadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                if (null != loadListener) {
                    loadListener.onAdFailed("AdmobBannerAdapter failed with code: " + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }
        });
        // Marks loading before the request, so isLoading stays true until a callback clears it or
        // a minute passes.
        startLoading();
        adView.loadAd(adRequest);
    }

    @Override
    public void destroy() {
        // SDK errors are ignored. Clearing adView lets the next load build a fresh view with the
        // current adType.
        try {
            loading = false;
            loadedTime = 0;
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Throwable t) {

        }
    }

    @Override
    public View getView() {
        return adView;
    }
}
