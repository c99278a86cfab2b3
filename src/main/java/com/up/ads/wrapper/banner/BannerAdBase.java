/*
 * Thin concrete subclass of BaseBannerAd that only fixes the ad type to BANNER; all other
 * behaviour is inherited.
 */
package com.up.ads.wrapper.banner;

import android.content.Context;

import com.up.ads.adapter.core.AdType;

/**
 * A rotating banner for one placement: getBannerView() gives the view to put on screen.
 */
public class BannerAdBase extends BaseBannerAd {

    public BannerAdBase(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }
}
