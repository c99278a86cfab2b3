/*
 * A success carries nothing, and a failure carries only a message string.
 */
package com.up.ads.adapter.network;

/**
 * Told the result of one banner load, by the adapter that was given it in load.
 */
public interface BannerLoadListener {
    void onAdLoaded();

    void onAdFailed(String message);
}
