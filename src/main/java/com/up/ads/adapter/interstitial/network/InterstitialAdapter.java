/*
 * Every subclass reports its ad type as interstitial. Each setter keeps the base class's value and
 * this class's two alias fields in step.
 */
package com.up.ads.adapter.interstitial.network;

import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;

/**
 * Base of the interstitial adapters. They read their unit as placement, adConfig or adInfo and
 * report show events to loader, listener or adListener: each set of names holds one reference.
 */
public abstract class InterstitialAdapter extends BaseAdAdapter {
    protected AdUnitInfo adConfig;
    protected AdUnitInfo adInfo;
    protected BaseAdListener listener;
    protected BaseAdListener adListener;

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    @Override
    public void setPlacement(AdUnitInfo placement) {
        // super runs first, so the base class keeps its own placement. Both aliases then get the
        // same reference, and a null placement leaves all three null.
        super.setPlacement(placement);
        adConfig = adInfo = placement;
    }

    @Override
    public void setLoader(BaseAdListener loader) {
        // Like setPlacement, the base keeps the loader first, and then listener and adListener
        // point to that same object.
        super.setLoader(loader);
        listener = adListener = loader;
    }
}
