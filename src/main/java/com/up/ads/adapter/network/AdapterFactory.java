/*
 * Maps a network key to a new banner adapter for AdMob, Facebook, VK, AppLovin or Amazon, each
 * only when SdkVersionChecker reports that network's classes present.
 */
package com.up.ads.adapter.network;

import android.content.Context;

import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.network.banner.AmazonBannerAdapter;
import com.up.ads.adapter.network.banner.ApplovinBannerAdapter;
import com.up.ads.adapter.network.banner.FacebookBannerAdapter;
import com.up.ads.adapter.network.banner.AdmobBannerAdapter;
import com.up.ads.adapter.network.banner.VkBannerAdapter;
import com.up.ads.adapter.network.banner.BannerAdapterBase;
import com.up.ads.dexloader.SdkVersionChecker;

public class AdapterFactory {
    /**
     * The checks run in order. A known name whose SDK classes are absent falls through to null.
     * networkName must not be null, since equals is called on it.
     */
    public static BannerAdapterBase createAdapter(Context context, String networkName) {
        if (networkName.equals(AdNetwork.ADMOB.getKey()) && SdkVersionChecker.hasAdMobClasses()) {
            return new AdmobBannerAdapter();
        } else if (networkName.equals(AdNetwork.FACEBOOK.getKey())  && SdkVersionChecker.hasFacebookBiddingClasses()) {
            return new FacebookBannerAdapter();
        } else if (networkName.equals(AdNetwork.VK.getKey()) && SdkVersionChecker.hasVkClasses()) {
            return new VkBannerAdapter();
        } else if (networkName.equals(AdNetwork.APPLOVIN.getKey()) && SdkVersionChecker.hasAppLovinClasses()) {
            return new ApplovinBannerAdapter();
        } else if (networkName.equals(AdNetwork.AMAZON.getKey()) && SdkVersionChecker.hasAmazonClasses()) {
            return new AmazonBannerAdapter();
        }
        // Reached for unknown names or absent SDKs, so callers must handle null.
        return null;
    }
}
