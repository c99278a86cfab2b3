package com.up.ads.adapter.network.banner;

import android.view.View;

import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.network.BannerLoadListener;
import com.up.ads.adapter.network.AdapterListener;

/**
 * State shared by banner adapters. loading covers one request, and loadedTime stays set from a
 * success until destroy.
 */
public abstract class BannerAdapterBase {

    protected AdapterListener listener;
    protected boolean loading;
    protected AdUnitInfo placement;
    protected AdType adType = AdType.BANNER;
    protected long loadedTime;
    protected long loadingStartTime;

    public abstract String getNetworkName();

    public abstract void load(final BannerLoadListener loadListener);

    public abstract void destroy();

    public abstract View getView();

    public AdUnitInfo getPlacement() {
        return placement;
    }

    public AdUnitInfo getAdInfo() {
        return getPlacement();
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setPlacement(AdUnitInfo unitInfo) {
        placement = unitInfo;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void startLoading() {
        loadingStartTime = System.currentTimeMillis();
        loading = true;
    }

    public void stopLoading() {
        this.loading = false;
    }

    /**
     * Before any load loadingStartTime is 0, so this returns false. At exactly 60_000 ms it still
     * reports loading, and one ms later the flag is cleared.
     */
    public boolean isLoading() {
        // a load running for more than a minute no longer counts as loading
        if (System.currentTimeMillis() - loadingStartTime <= 60 * 1000) {
            return loading;
        } else {
            loading = false;
            return loading;
        }
    }

    /**
     * True from a successful load until destroy.
     */
    public boolean isLoaded() {
        return loadedTime != 0;
    }
}
