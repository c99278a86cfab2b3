/*
 * AdConfigManager calls each listener through AdResourceHelper.post after a successful apply.
 */
package com.up.ads.model;

/**
 * Told when the ad config is next loaded or updated, then dropped.
 */
public interface ConfigListener {
    void onConfigUpdated();
}
