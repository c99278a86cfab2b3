/*
 * Base settings for one ad placement: its id, ad unit list, load state, frequency controller and
 * timing values. Subclasses supply the ad type and exec type. AdFactory combines these with the
 * placement id to pick a shared handler.
 */
package com.up.ads.model;

import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.factory.AdFactory;

import java.util.ArrayList;

public abstract class AdItem {
    /**
     * Starts empty rather than null; setAdList replaces this reference instead of copying into it.
     */
    private ArrayList<AdUnitInfo> adList = new ArrayList<>();
    private String placementId;
    /**
     * loadTime and loaded are stored independently; neither setter updates the other.
     */
    private long loadTime;
    private boolean loaded;
    /**
     * Null means no frequency limits, and FrequencyHelper then allows every show.
     */
    private com.up.ads.frequency.FrequencyController frequency;
    /**
     * Stays -1 until setPoolSize is called; BannerAd overrides both accessors and never uses this
     * field.
     */
    private int poolSize = -1;

    public void setPoolSize(int size) {
        poolSize = size;
    }

    public abstract com.up.ads.adapter.core.AdType getAdType();

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setFrequency(com.up.ads.frequency.FrequencyController frequency) {
        this.frequency = frequency;
    }

    public void setPlacementId(String id) {
        placementId = id;
    }

    public abstract AdFactory.ExecType getExecType();

    public void setAdList(ArrayList<AdUnitInfo> list) {
        adList = list;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public ArrayList<AdUnitInfo> getAdList() {
        return adList;
    }

    public com.up.ads.frequency.FrequencyController getFrequency() {
        return frequency;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private boolean limited;
    private long loadDelay;
    private long showDelay;

    /**
     * The placement's name, its id.
     */
    public String getName() {
        // Same value as getPlacementId.
        return placementId;
    }

    /**
     * A limited placement loads only in the boot scene.
     */
    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    /**
     * How long after the group delay the placement starts loading, in ms.
     */
    public long getLoadDelay() {
        return loadDelay;
    }

    public void setLoadDelay(long loadDelay) {
        this.loadDelay = loadDelay;
    }

    /**
     * How long after SDK init the placement may show, in ms.
     */
    public long getShowDelay() {
        return showDelay;
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }
}
