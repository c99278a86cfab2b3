/*
 * Passes both the new and the previous state, so a listener can act only on a change from down to
 * up.
 */
package com.up.ads.core.net.state;

/**
 * Told when the network goes up or down.
 */
public interface ConnectionListener {
	void onConnectionChanged(boolean connected, boolean hadPreviousConnection);
}
