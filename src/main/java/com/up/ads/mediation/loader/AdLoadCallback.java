/*
 * Callback through which one ad load reports loaded, failed or bid. Every alias default forwards
 * to onLoaded, onFailed or onBid, so an implementer overrides only those three and gets all
 * adapter spellings. onBid does nothing unless overridden, so a callback that ignores bids need
 * not mention it.
 */
package com.up.ads.mediation.loader;

/**
 * The result of one load: an adapter reports it keyed by its unit's key (T = String), the store
 * passes it on keyed by the unit itself. The adapters call it under several names, kept as
 * delegates.
 */
public interface AdLoadCallback<T> {
    void onLoaded(T unit);

    void onFailed(T unit, String msg);

    /** A bidding network's price, before its ad is loaded. */
    default void onBid(T unit, double price) {
    }

    default void onAdLoaded(T unit) {
        onLoaded(unit);
    }

    default void onLoadSuccess(T unit) {
        onLoaded(unit);
    }

    default void onAdLoadFailed(T unit, String msg) {
        onFailed(unit, msg);
    }

    default void onLoadFailed(T unit, String msg) {
        onFailed(unit, msg);
    }

    default void onPriceReady(T unit, double price) {
        onBid(unit, price);
    }

    default void onBidReady(T unit, double price) {
        onBid(unit, price);
    }
}
