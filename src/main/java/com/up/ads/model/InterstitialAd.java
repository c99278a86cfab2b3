/*
 * Holds an interstitial placement's unit id, ready flag and cache and expiry times on top of
 * AdItem. AdConfigManager.parsePlacement fills it from the config. It always reports its type as
 * INTERSTITIAL and asks AdFactory for parallel execution. The getFrequencyController and
 * getAdUnitInfos aliases return the same frequency controller and unit list that AdItem holds.
 */
package com.up.ads.model;

import com.up.ads.factory.AdFactory;

/**
 * Plain state holder; nothing here sets ready, the times or the unit id on its own.
 */
public class InterstitialAd extends AdItem {
    private boolean ready;
    private String unitId;
    private long cacheTime;
    private long expireTime;
    private long lastLoadTime;

    @Override
    public AdFactory.ExecType getExecType() {
        // Fixed for every interstitial, whatever the config says.
        return AdFactory.ExecType.Parallel;
    }


    /**
     * parsePlacement sets it from unit_id, or from the placement id when unit_id is absent.
     */
    public String getUnitId() {
        return unitId;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Only reflects the last setReady call; it is not derived from the cache or expiry times.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Stored as given from cache_time; this class does not interpret the unit.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public com.up.ads.adapter.core.AdType getAdType() {
        return com.up.ads.adapter.core.AdType.INTERSTITIAL;
    }

    public void setLastLoadTime(long lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public com.up.ads.frequency.FrequencyController getFrequencyController() {
        return getFrequency();
    }

    public java.util.ArrayList<com.up.ads.adapter.core.AdUnitInfo> getAdUnitInfos() {
        return getAdList();
    }
}
