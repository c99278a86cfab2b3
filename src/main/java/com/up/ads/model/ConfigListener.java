package com.up.ads.model;

/**
 * Told each time the ad config is loaded or updated.
 */
public interface ConfigListener {
    void onConfigUpdated();
}
