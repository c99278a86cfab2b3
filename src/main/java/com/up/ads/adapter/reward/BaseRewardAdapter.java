package com.up.ads.adapter.reward;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdType;

/**
 * loadDuration is in milliseconds. -1 means none has been recorded, and -2 means the load was
 * skipped. Otherwise it is the time from markLoadStart to recordLoadDuration, for example a start
 * at 1000 and a load at 3500 give 2500.
 */
public abstract class BaseRewardAdapter extends BaseAdAdapter {

    protected long loadStartMillis;
    protected long loadDuration = -1;

    @Override
    public AdType getAdType(){
        return AdType.REWARDVIDEO;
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

}
