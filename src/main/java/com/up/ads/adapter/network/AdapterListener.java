/*
 * A single callback with no arguments, so the call alone doesn't tell which banner was clicked.
 */
package com.up.ads.adapter.network;

/**
 * Told when the user clicks the banner a banner adapter shows.
 */
public interface AdapterListener {
    void onAdClicked();
}
