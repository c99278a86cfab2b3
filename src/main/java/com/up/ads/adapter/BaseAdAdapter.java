/*
 * Base for interstitial and reward-video ad adapters. It holds the placement, priority, load time
 * and a list of load listeners. Its fetchAd sends a request through AdConfigManager.report on a
 * background task and passes the outcome to every listener as onLoaded or onFailed. Each fetch is
 * keyed by a request id made on first use. Ids whose report succeeded go into a map shared by all
 * instances, so a repeat fetch with a recorded id reports loaded at once. loadTime drives isLoaded
 * and isAvailable; setLoadTime sets it and the show hooks clear it.
 */
package com.up.ads.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.AdAdapter;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.listener.SpiderListener;
import com.up.ads.manager.settings.AdSwitch;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.model.AdConfigManager;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseAdAdapter implements AdAdapter {

    /**
     * Static, so it is shared by every instance: keys are request ids whose report succeeded, and
     * the values are unused. Nothing here removes an entry, so a recorded id answers every later
     * fetch.
     */
    private static HashMap<String, String> loadedRequestIds = new HashMap<>();
    /**
     * Must be set before isAvailable is asked about a loaded ad, and before a Vungle fetch, since
     * both read its fields.
     */
    protected AdUnitInfo placement;
    protected ArrayList<LoadListener> listeners = new ArrayList<>();
    /**
     * Epoch milliseconds of the last load; 0 means not loaded or already shown.
     */
    protected long loadTime;
    protected BaseAdListener loader;
    protected int priority;
    /**
     * Null until generateRequestId runs. fetchAd creates it on first use and then keeps it, so
     * later fetches reuse the same id until it is regenerated.
     */
    private String requestId;
    private boolean adReady = true;
    private AdLoadCallback<String> timeoutCallback;

    public AdUnitInfo getPlacement() {
        return placement;
    }

    public void release() {

    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void addListener(LoadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setPlacement(AdUnitInfo placement) {
        this.placement = placement;
    }

    /**
     * The flag is ignored: isAutoLoad returns false regardless.
     */
    public void setAutoLoad(boolean autoLoad) {
    }

    public void setLoader(BaseAdListener loader) {
        this.loader = loader;
    }

    /**
     * Runs on AdResourceHelper's executor. Nothing happens unless the ad type is enabled in config
     * and AdSwitch is on. Any exception is reported to every listener as a failure.
     */
    public void fetchAd(final Object data) {
        AdResourceHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdConfigManager configManager = AdConfigManager.getInstance();
                    Context context = UPAdsSdk.getContext();
                    // Only INTERSTITIAL and REWARDVIDEO can pass. For any other type, as for any
                    // failed condition on the next line, fetchAd ends without telling any
                    // listener.
                    boolean adTypeEnabled = (getAdType().equals(AdType.INTERSTITIAL) && configManager.interstitialEnabled) ||
                            (getAdType().equals(AdType.REWARDVIDEO) && configManager.rewardVideoEnabled);
                    if (null != context && null != configManager && adTypeEnabled && AdSwitch.isEnabled()) {
                        if (TextUtils.isEmpty(getRequestId())) {
                            generateRequestId();
                        }
                        // A recorded id short-circuits the fetch: every listener hears onLoaded
                        // with it and no report is sent.
                        if (loadedRequestIds.containsKey(getRequestId())) {
                            for (LoadListener listener : listeners) {
                                if (null != listener) {
                                    listener.onLoaded(getRequestId(), BaseAdAdapter.this);
                                }
                            }
                            return;
                        }
                        // With no user id yet, this waits once for 500 ms. The request name below
                        // is built after the wait whether or not an id has appeared.
                        if (TextUtils.isEmpty(UpAnalysis.getUserId(context))) {
                            Thread.sleep(500);
                        }
                        // An empty network key for this type ends the fetch silently, with no
                        // listener call.
                        final String networkKey = configManager.getAdName(getType());
                        if (!TextUtils.isEmpty(networkKey)) {
                            Map<String, Object> params = new HashMap<>(4);
                            switch (getAdType()) {
                                case BANNER:
                                case RECTANGLE:
                                    params.put("at", 1);
                                    break;
                                case INTERSTITIAL:
                                    params.put("at", 2);
                                    break;
                                case REWARDVIDEO:
                                    params.put("at", 4);
                                    break;
                            }
                            params.put("aoo", data);
                            // userId_requestId_productId
                            params.put("fn", UpAnalysis.getUserId(context) + "_" + getRequestId() + "_" + UpAnalysis.getProductId(context));
                            params.put("nm", networkKey);
                            if (getType().equals(AdNetwork.VUNGLE.getKey())) {
                                params.put("vp", placement.rank);
                            }
                            // The result comes back as the fn name built above, and each handler
                            // recovers the request id from it.
                            configManager.report(params, new SpiderListener() {
                                @Override
                                public void onFailed(String fileName) {
                                    if (!TextUtils.isEmpty(fileName)) {
                                        for (LoadListener listener : listeners) {
                                            if (null != listener) {
                                                // The id is the text between the first and last
                                                // underscore, so u1_ab12_p9 gives ab12. This holds
                                                // only while user and product ids contain no
                                                // underscore. Failures are not recorded, so a later
                                                // fetch with that id sends a new request.
                                                listener.onFailed(fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_")), BaseAdAdapter.this);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(String fileName) {
                                    if (!TextUtils.isEmpty(fileName)) {
                                        for (LoadListener listener : listeners) {
                                            if (null != listener) {
                                                // The id is recorded inside the loop, before each
                                                // notice. It is stored once per non-null listener
                                                // and not at all when there is none, in which case
                                                // the next fetch repeats the request.
                                                String requestId = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_"));
                                                loadedRequestIds.put(requestId, "");
                                                listener.onLoaded(requestId, BaseAdAdapter.this);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable t) {
                    // Any throwable, including an interrupted sleep, reaches every listener as
                    // onFailed with the current id. That id is still null if the failure came
                    // before one was made.
                    for (LoadListener listener : listeners) {
                        if (null != listener) {
                            listener.onFailed(getRequestId(), BaseAdAdapter.this);
                        }
                    }
                }
            }
        });
    }

    public int getPriority() {
        return priority;
    }

    public Object getAdObject() {
        return null;
    }

    public boolean isAutoLoad() {
        return false;
    }

    /**
     * The ad counts as fresh only if it loaded, is younger than the unit's cacheTime ms and
     * isReady() holds. With loadTime 10_000 and cacheTime 60_000 it is available until just before
     * 70_000.
     */
    public boolean isAvailable() {
        return loadTime != 0 && System.currentTimeMillis() - loadTime < placement.cacheTime && isReady();
    }

    public void generateRequestId() {
        // A random UUID hashed with MD5. Calling this again gives a new id, so the next fetch
        // sends a new request instead of matching a recorded one.
        requestId = StringUtils.getMd5Value(UUID.randomUUID().toString());
    }

    public String getRequestId() {
        return requestId;
    }

    /** The name the auction ranks this adapter's ad by: its request id. */
    public String getAdName() {
        return getRequestId();
    }

    public boolean isLoaded() {
        // Ignores cache age and the ready flag, unlike isAvailable.
        return loadTime != 0;
    }

    /** Available, unless the auction marked it not ready. */
    public boolean isAdReady() {
        return adReady && isAvailable();
    }

    public void setAdReady(boolean ready) {
        adReady = ready;
    }

    public boolean hasAdObject() {
        return getAdObject() != null;
    }

    public boolean supportsPreload() {
        return false;
    }

    /** The auction's word on a held bid; only bidding adapters hold one. */
    public void onBidResult(boolean win) {
    }

    /** Where a load that takes too long is reported as failed. */
    public void setTimeoutCallback(AdLoadCallback<String> callback) {
        timeoutCallback = callback;
    }

    /** The load took too long: it is reported as failed. */
    public void onLoadTimeout() {
        // Without a callback or a placement the timeout is dropped, since the failure is keyed by
        // placement.getKey().
        if (timeoutCallback != null && placement != null) {
            timeoutCallback.onFailed(placement.getKey(), "load timeout");
        }
    }

    /** Called just before the ad shows: a shown ad is no longer loaded. */
    protected void onShowStart() {
        loadTime = 0;
    }

    /**
     * These four hooks all delegate to onShowStart, so whichever one a subclass calls, loadTime
     * goes to 0 and isLoaded and isAvailable turn false.
     */
    protected void notifyShowing() { onShowStart(); }

    protected void notifyShow() { onShowStart(); }

    protected void onBeforeShow() { onShowStart(); }

    protected void recordShow() { onShowStart(); }
}
