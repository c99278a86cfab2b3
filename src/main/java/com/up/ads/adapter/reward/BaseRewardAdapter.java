package com.up.ads.adapter.reward;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;

/**
 * loadDuration is in milliseconds. -1 means none has been recorded, and -2 means the load was
 * skipped. Otherwise it is the time from markLoadStart to recordLoadDuration, for example a start
 * at 1000 and a load at 3500 give 2500.
 */
public abstract class BaseRewardAdapter extends BaseAdAdapter {

    protected long loadStartMillis;
    protected long loadDuration = -1;
    /** The unit, as the adapters that read it under these names call it. */
    protected AdUnitInfo adConfig;
    protected AdUnitInfo config;

    /** The unit's type: a rewarded adapter may serve an interstitial unit. */
    @Override
    public AdType getAdType(){
        return placement != null ? placement.adType : AdType.REWARDVIDEO;
    }

    @Override
    public void setPlacement(AdUnitInfo placement) {
        super.setPlacement(placement);
        adConfig = config = placement;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public void clearLoadDuration() {
        loadDuration = -1;
    }

    public void markLoadSkipped(){
        loadDuration = -2;
    }

    protected void recordLoadDuration() {
        long now = System.currentTimeMillis();
        loadDuration = now - loadStartMillis;
    }

    protected void markLoadStart() {
        loadStartMillis = System.currentTimeMillis();
    }

    /** The ad has loaded: its load duration is recorded. */
    protected void notifyLoaded() {
        recordLoadDuration();
    }

    protected void markLoaded() { notifyLoaded(); }

}
