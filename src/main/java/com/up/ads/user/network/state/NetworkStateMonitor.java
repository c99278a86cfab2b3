/*
 * Singleton fan-out that registers itself with ConnectivityMonitor. It relays each connection
 * change to its own listeners and drops the previous-connection flag.
 */
package com.up.ads.user.network.state;

import com.up.ads.core.net.state.ConnectivityMonitor;
import com.up.ads.core.net.state.ConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user-id side's view of the network watch (ConnectivityMonitor): each listener once.
 */
public class NetworkStateMonitor implements ConnectionListener {
    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();
    /**
     * Copy-on-write, so a listener can be added while a change is being dispatched without a
     * ConcurrentModificationException.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Registers with ConnectivityMonitor on every call, so no change is relayed before the
        // first addListener.
        ConnectivityMonitor.getInstance().addListener(this);
    }

    @Override
    public void onConnectionChanged(boolean connected, boolean hadPreviousConnection) {
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(connected, false);
        }
    }
}
