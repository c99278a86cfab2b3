/*
 * Singleton that builds, loads and keeps one full-screen adapter per unit key. loadAd reuses a
 * stored adapter that is still ready; otherwise it creates a new one through AdapterFactory and
 * wraps the caller's callback. The wrapper records success in the adapters map, reports failure
 * once, and parks bidding adapters in bidders. setAdapterReady later settles a parked bid and
 * flips the stored adapter's ready flag, so a bid must be reported through onBid before the
 * auction's result for it arrives.
 */
package com.up.ads.mediation.loader;

import android.content.Context;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.core.AdapterFactory;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.model.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The full-screen adapters of the process, by unit key. loadAd builds a unit's adapter with the
 * factory of the placement's type, hands it its unit and loads it; a loaded adapter joins the map
 * with its load time, and every result reaches the caller keyed by the unit.
 */
public class AdapterStore {
    private static final AdapterStore INSTANCE = new AdapterStore();
    /**
     * Only adapters whose load succeeded are put here, under their unit key; a newer successful
     * load for the same key replaces the older adapter.
     */
    private final Map<String, BaseAdAdapter> adapters = new ConcurrentHashMap<>();
    /** Adapters holding a bid until the auction settles it. */
    private final Map<String, BaseAdAdapter> bidders = new ConcurrentHashMap<>();

    public static AdapterStore getInstance() {
        return INSTANCE;
    }

    public BaseAdAdapter getAdapter(String key) {
        return adapters.get(key);
    }

    /** The loaded adapters; callers drop the ones no longer ready. */
    public Map<String, BaseAdAdapter> getAdapterMap() {
        // The live ConcurrentHashMap itself, not a copy, so removals made by callers change the
        // store.
        return adapters;
    }

    public void removeAdapter(String key) {
        adapters.remove(key);
    }

    /** The auction's word on a unit's ad: its adapter counts as ready or not, and a held bid is settled. */
    public void setAdapterReady(String key, boolean ready) {
        // The bid is removed before it is settled, so each held bid gets onBidResult at most once
        // even if the auction answers twice.
        BaseAdAdapter bidder = bidders.remove(key);
        if (bidder != null) {
            bidder.onBidResult(ready);
        }
        BaseAdAdapter adapter = adapters.get(key);
        if (adapter != null) {
            adapter.setAdReady(ready);
        }
    }

    public void loadAd(Context context, AdItem item, final AdUnitInfo info, final AdLoadCallback<AdUnitInfo> callback) {
        final String key = info.getKey();
        // A stored adapter that is still ready short-circuits the load; one that is present but no
        // longer ready is rebuilt, and it stays in the map until a new load for the key succeeds.
        BaseAdAdapter current = adapters.get(key);
        if (current != null && current.isAdReady()) {
            callback.onLoaded(info);
            return;
        }
        AdapterFactory factory = AdapterFactory.create(item.getAdType());
        // Both a missing factory for the placement's type and a factory that builds nothing end in
        // the same failure message.
        final BaseAdAdapter adapter = factory == null ? null : factory.createAdapter(context, info.adUnionName);
        if (adapter == null) {
            callback.onFailed(info, "adapter_factory_return_null");
            return;
        }
        // The adapter receives its unit before any callback or load call, so those can rely on it.
        adapter.setPlacement(info);
        // Set by the first result, so a later failure, a timeout or a throw from load does not
        // reach the caller a second time.
        final AtomicBoolean finished = new AtomicBoolean();
        final AdLoadCallback<String> result = new AdLoadCallback<String>() {
            @Override
            public void onLoaded(String unit) {
                finished.set(true);
                adapter.setLoadTime(System.currentTimeMillis());
                adapter.setAdReady(true);
                // The adapter joins the map only here, after its load time and ready flag are set,
                // so readers of the map never see it half-prepared.
                adapters.put(key, adapter);
                callback.onLoaded(info);
            }

            @Override
            public void onFailed(String unit, String msg) {
                if (!finished.getAndSet(true)) {
                    callback.onFailed(info, msg);
                }
            }

            @Override
            public void onBid(String unit, double price) {
                // Parked under the unit key until setAdapterReady settles the bid.
                bidders.put(key, adapter);
                callback.onBid(info, price);
            }
        };
        // The adapter gets the same wrapper for timeout reporting, so a timeout failure also goes
        // through the guard on finished.
        adapter.setTimeoutCallback(result);
        long timeout = AdAdapterRegistry.getInstance().getLoadTimeout(item.getAdType());
        // A timeout of zero or less from the registry means no timer is started for this load.
        if (timeout > 0) {
            AdResourceHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timer only prods the adapter if no result has come in; the adapter then
                    // reports through its timeout callback.
                    if (!finished.get()) {
                        adapter.onLoadTimeout();
                    }
                }
            }, timeout);
        }
        try {
            adapter.load(result);
        } catch (Throwable t) {
            // A throw from load is turned into a failure through the same guarded wrapper, so the
            // caller hears about it at most once.
            result.onFailed(key, "load failed: " + t);
        }
    }
}
