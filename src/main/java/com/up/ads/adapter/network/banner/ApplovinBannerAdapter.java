/*
 * Loads AppLovin banners and MRECs on a task from AdResourceHelper.executeAsync. load stores the
 * listener, and the task sets consent, gets an SDK instance by key, replaces the view for BANNER
 * or RECTANGLE and starts the request. The callbacks read the stored loadListener field, set
 * loading and loadedTime in BannerAdapterBase and report there, while clicks go to the
 * adapter-wide listener. destroy resets that state and drops the view that getView returns.
 */
package com.up.ads.adapter.network.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.network.BannerLoadListener;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class ApplovinBannerAdapter extends BannerAdapterBase {
    private AppLovinAdView adView;
    private BannerLoadListener loadListener;

    @Override
    public String getNetworkName() {
        return AdNetwork.APPLOVIN.getKey();
    }

    @Override
    public void load(BannerLoadListener loadListener) {
        // A missing placement returns with no callback and leaves the stored listener unchanged.
        if (placement == null) {
            return;
        }
        // Stored before the task starts. Because the listeners read this field, a later load also
        // redirects callbacks from an earlier view that is still loading.
        this.loadListener = loadListener;
        AdResourceHelper.executeAsync(new Runnable() {
            @Override
            public void run() {
                // Any exception is reported to loadListener as a failure.
                try {
                    Context context = UPAdsSdk.getContext();
                    // Consent is copied from the current privacy state on every load.
                    AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
                    AppLovinSdk sdk = null;
                    if (null == sdk) {
                        // The placement's sdkKey is used when set; otherwise the key comes from
                        // AppLovinSdkUtils.retrieveSdkKey.
                        String sdkKey = placement.sdkKey;
                        if (TextUtils.isEmpty(sdkKey)) {
                            sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
                        }
                        sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), context);
                    }
                    // Without an SDK instance the task ends with no callback and loading
                    // unchanged.
                    if (null == sdk) {
                        return;
                    }
                    // A new view is made on each load, the previous one destroyed. For other ad
                    // types adView keeps its previous value: an old view is reloaded, and if there
                    // is none nothing loads and no callback fires.
                    if (null != adView && (adType == AdType.RECTANGLE || adType == AdType.BANNER)) {
                        adView.destroy();
                    }
                    if (adType == AdType.RECTANGLE) {
                        adView = new AppLovinAdView(sdk, AppLovinAdSize.MREC, context);
                        // MREC is sized from its dp dimensions, so on a screen of density 2.0,
                        // 300x250 dp becomes 600x500 px.
                        adView.setLayoutParams(new FrameLayout.LayoutParams(
                                AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getWidth()),
                                AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getHeight())));
                    } else if (adType == AdType.BANNER) {
                        adView = new AppLovinAdView(sdk, AppLovinAdSize.BANNER, context);
                        // Banners span the parent's width and take only the banner height
                        // converted to pixels.
                        adView.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.BANNER.getHeight())));
                    }

                    if (null != adView) {
                        adView.setAdLoadListener(new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                loadedTime = System.currentTimeMillis();
                                loading = false;
                                if (null != ApplovinBannerAdapter.this.loadListener) {
                                    ApplovinBannerAdapter.this.loadListener.onAdLoaded();
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int errorCode) {
                                loading = false;
                                if (null != ApplovinBannerAdapter.this.loadListener) {
                                    ApplovinBannerAdapter.this.loadListener.onAdFailed("ApplovinBannerAdapter failed with code: " + errorCode);
                                }
                            }
                        });
                        adView.setAdClickListener(new AppLovinAdClickListener() {
                            @Override
                            public void adClicked(AppLovinAd appLovinAd) {
                                if (null != listener) {
                                    listener.onAdClicked();
                                }
                            }
                        });
                        // loading is set inside the task just before the request, so until the
                        // task runs isLoading still shows the earlier state.
                        startLoading();
                        adView.loadNextAd();
                    }

                } catch (Throwable t) {
                    // Clears loading even if startLoading never ran, and the message carries the
                    // throwable's own text.
                    loading = false;
                    if (null != ApplovinBannerAdapter.this.loadListener) {
                        ApplovinBannerAdapter.this.loadListener.onAdFailed("ApplovinBannerAdapter failed with throwable: " + t);
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        // destroy does not stop a pending load task; if the task runs afterwards, it builds a new
        // banner or rectangle view. Errors from the SDK are ignored.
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
        // Null until the task first makes a view, and after destroy.
        return adView;
    }
}
