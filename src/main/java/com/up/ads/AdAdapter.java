/*
 * The contract between the mediation layer and one network's full-screen ad: load reports through
 * the callback, isReady gates show, and destroy ends the adapter.
 */
package com.up.ads;

import com.up.ads.adapter.core.AdType;
import com.up.ads.mediation.loader.AdLoadCallback;

/**
 * What every full-screen ad adapter does: load a unit of its network, tell whether an ad is ready,
 * show it and let it go.
 */
public interface AdAdapter {
    AdType getAdType();

    /** The network's name, as AdNetwork names it. */
    String getType();

    boolean isReady();

    /** Load results reach the callback keyed by the unit. */
    void load(AdLoadCallback<String> callback);

    void show();

    void destroy();

    void recycleForPreload();

    void restoreForPreload();
}
