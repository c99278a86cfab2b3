/*
 * A single process-wide instance. start keeps the application context, takes the current state and
 * registers for the connectivity broadcast. Each broadcast reads the state afresh and hands the
 * new and old values to every listener. isConnected asks the system on every call and returns
 * false until start has run.
 */
package com.up.ads.core.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the network once started with the app's context, and tells its listeners each time the
 * connectivity broadcast arrives (with the state before it).
 */
public class ConnectivityMonitor {
	private static final ConnectivityMonitor INSTANCE = new ConnectivityMonitor();
	/**
	 * Copy-on-write, so a listener can be added while a broadcast is walking the list.
	 */
	private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	private Context context;
	private boolean connected;

	public static ConnectivityMonitor getInstance() {
		return INSTANCE;
	}

	public void addListener(ConnectionListener listener) {
		// Adding a listener that is already registered changes nothing, so it is never told twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void start(Context ctx) {
		// A repeat start with the same application context returns at once, so that context never
		// gets a second receiver.
		if (context == ctx.getApplicationContext()) {
			return;
		}
		context = ctx.getApplicationContext();
		connected = isConnected();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The state is captured before it is refreshed. For example, if it was up and is
				// now down, every listener gets (false, true). A broadcast that brings no change
				// delivers two equal values.
				boolean had = connected;
				connected = isConnected();
				for (ConnectionListener listener : listeners) {
					listener.onConnectionChanged(connected, had);
				}
			}
		};
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public boolean isConnected() {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
