/*
 * AdConfigManager's single connectivity receiver calls every registered listener in turn.
 */
package com.up.ads.model;

/**
 * Told each time the connectivity changes.
 */
public interface NetworkListener {
    void onNetworkChanged(boolean connected, boolean isConnectedToWifi);
}
