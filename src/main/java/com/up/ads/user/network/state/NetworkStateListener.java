/*
 * Receives connectivity changes from NetworkStateMonitor, which always passes false for showToast.
 */
package com.up.ads.user.network.state;

/**
 * Told when the network goes up or down.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(boolean connected, boolean showToast);
}
