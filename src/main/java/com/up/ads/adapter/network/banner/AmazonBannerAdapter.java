/*
 * Shows Amazon banners in one AdLayout kept across loads. load registers the app key, creates the
 * layout on first use and attaches a new listener before starting the request. The layout is
 * 300x250 for RECTANGLE and 320x50 for any other type. The callbacks set loading and loadedTime in
 * BannerAdapterBase and report to the listener passed to load. No click reaches the adapter-wide
 * listener, and destroy resets that state and drops the layout.
 */
package com.up.ads.adapter.network.banner;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.network.BannerLoadListener;

public class AmazonBannerAdapter extends BannerAdapterBase {
    private AdLayout adLayout;

    @Override
    public String getNetworkName() {
        return AdNetwork.AMAZON.getKey();
    }

    @Override
    public void load(final BannerLoadListener loadListener) {
        // A missing placement or appKey returns without any callback.
        if (placement == null) {
            return;
        }

        if (TextUtils.isEmpty(placement.appKey)) {
            return;
        }

        // The key is registered on every load, before any layout exists.
        AdRegistration.setAppKey(placement.appKey);
        // Later loads reuse this layout with the size picked when it was made.
        if (adLayout == null) {
            LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            if (adType == AdType.RECTANGLE) {
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_300x250);
            } else {
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_320x50);
            }
            adLayout.setLayoutParams(adViewParams);
        }

        // Replaced on every load so results reach the latest listener. Only load results are
        // forwarded, and expand, collapse and dismiss are ignored.
        adLayout.setListener(new AdListener() {
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                loadedTime = System.currentTimeMillis();
                loading = false;
                if (null != loadListener) {
                    loadListener.onAdLoaded();
                }
            }

            public void onAdFailedToLoad(Ad ad, AdError adError) {
                loading = false;
                if (null != loadListener) {
                    loadListener.onAdFailed("AmazonBannerAdapter failed with code: " + adError.getCode() + " message: " + adError.getMessage());
                }
            }

            public void onAdExpanded(Ad ad) {

            }

            public void onAdCollapsed(Ad ad) {

            }

            public void onAdDismissed(Ad ad) {

            }
        });
        // loading turns true only after the layout and listener are ready. A callback or the
        // one-minute limit in isLoading clears it.
        startLoading();
        adLayout.loadAd();
    }

    @Override
    public void destroy() {
        // SDK errors are ignored. Clearing adLayout lets the next load build a new layout with
        // the current adType.
        try {
            loading = false;
            loadedTime = 0;
            if (adLayout != null) {
                adLayout.destroy();
                adLayout = null;
            }
        } catch (Throwable t) {

        }
    }

    @Override
    public View getView() {
        // Null before the first load with a valid key and after destroy.
        return adLayout;
    }
}
