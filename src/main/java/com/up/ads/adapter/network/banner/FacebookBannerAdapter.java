/*
 * Shows Facebook Audience Network banners in one AdView kept across loads, with the unit's appId
 * as placement id. load creates the view on first use at a size chosen from adType, attaches new
 * callbacks and starts the request. The callbacks set loading and loadedTime in BannerAdapterBase
 * and report to the listener passed to load, while clicks go to the adapter-wide listener.
 */
package com.up.ads.adapter.network.banner;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.network.BannerLoadListener;

public class FacebookBannerAdapter extends BannerAdapterBase {
    private AdView adView;

    @Override
    public String getNetworkName() {
        return AdNetwork.FACEBOOK.getKey();
    }

    @Override
    public void load(final BannerLoadListener loadListener) {

        // A missing placement or appId returns without any callback.
        if (placement == null) {
            return;
        }
        if (TextUtils.isEmpty(placement.appId))  {
            return;
        }
        // A view from an earlier load keeps the placement id it was built with until destroy, even
        // if the placement changes.
        final String placementId = placement.appId;

        if (adView == null) {
            if (adType == AdType.RECTANGLE) {
                adView = new AdView(UPAdsSdk.getContext(), placementId, AdSize.RECTANGLE_HEIGHT_250);
            } else if (adType == AdType.BANNER) {
                adView = new AdView(UPAdsSdk.getContext(), placementId, AdSize.BANNER_HEIGHT_50);
            } else {
                // Any type other than RECTANGLE and BANNER gets the interstitial size.
                adView = new AdView(UPAdsSdk.getContext(), placementId, AdSize.INTERSTITIAL);
            }
        }

        // Replaced on every load so callbacks reach the latest listener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loading = false;
                if (null != loadListener) {
                    loadListener.onAdFailed("FacebookBannerAdapter failed with message: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadedTime = System.currentTimeMillis();
                loading = false;
                if (null != loadListener) {
                    loadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        startLoading();
        adView.loadAd();
    }

    @Override
    public void destroy() {
        // Clearing adView lets the next load build a new view with the current adType.
        loading = false;
        loadedTime = 0;
        // Errors from adView.destroy are not caught here and reach the caller.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public View getView() {
        // Null before the first valid load and after destroy.
        return adView;
    }
}
