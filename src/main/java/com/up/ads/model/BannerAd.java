/*
 * Banner placement that always runs in parallel mode and keeps its own thread count in place of
 * the base pool size. The getters fill in defaults.
 */
package com.up.ads.model;

import com.up.ads.factory.AdFactory;

public class BannerAd extends AdItem {
    private int threadCount;
    private int timeout;


    @Override
    public AdFactory.ExecType getExecType() {
        return AdFactory.ExecType.Parallel;
    }

    @Override
    public void setPoolSize(int size) {
        threadCount = size;
    }

    @Override
    public int getPoolSize() {
        // Raises the count to at least 2 and writes it back, so setPoolSize(1) or an unset value
        // reads as 2.
        if (threadCount < 2) threadCount = 2;
        return threadCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        // Zero or negative is replaced by 15 and stored.
        if (timeout <= 0) timeout = 15;
        return timeout;
    }

    @Override
    public com.up.ads.adapter.core.AdType getAdType() {
        return com.up.ads.adapter.core.AdType.BANNER;
    }

    private boolean networkRestricted;

    /**
     * The placement's shared settings (show delay).
     */
    public AdItem getAdItem() {
        // Returns this same object.
        return this;
    }

    /**
     * True when the banner loads on wifi only.
     */
    public boolean isNetworkRestricted() {
        return networkRestricted;
    }

    public void setNetworkRestricted(boolean networkRestricted) {
        this.networkRestricted = networkRestricted;
    }
}
