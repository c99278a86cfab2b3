/*
 * A single shared instance is updated in place by load(), which may run more than once. Scalar
 * keys overwrite only when present, the three per-type maps gain or overwrite entries keyed by
 * AdType name, and each ad list is swapped for a freshly built one only when its array is present.
 * The getters read whatever the last load left: per-type waits fall back to 0 for unconfigured
 * types, and retry waits are clamped to the configured list.
 */
package com.up.ads.core.registry;

import com.up.ads.adapter.core.AdInfo;
import com.up.ads.adapter.core.AdType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The server-tunable settings of the ad loading (timings, retries, the shared resource file) and
 * the house ads, read from the ad config's registry section by load(). Until then the defaults
 * hold: reports on, no waits, three retries.
 */
public class AdAdapterRegistry {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same settings.
     */
    private static final AdAdapterRegistry INSTANCE = new AdAdapterRegistry();

    private boolean enabled = true;
    private long debugTime;
    private long auctionTimeout;
    private long bidDelay;
    private int maxRetries = 3;
    /**
     * Read through getRetryDelay: by default attempt 0 waits 5000 ms, attempt 1 waits 15000 ms and
     * every later attempt waits 30000 ms.
     */
    private long[] retryDelays = {5000, 15000, 30000};
    /**
     * The three per-type maps are keyed by AdType constant name; a type with no entry reads as 0
     * through ofType.
     */
    private final Map<String, Long> warmupMs = new HashMap<>();
    private final Map<String, Long> loadTimeouts = new HashMap<>();
    private final Map<String, Long> groupDelays = new HashMap<>();
    private String resourceUrl;
    private String resourceMd5;
    private long resourceSize;
    private ArrayList<AdInfo> adInfos = new ArrayList<>();
    /**
     * Written with its full name because a different AdInfo class is imported under the simple
     * name for the house ads.
     */
    private ArrayList<com.up.ads.wrapper.icon.AdInfo> iconAdInfos = new ArrayList<>();

    public static AdAdapterRegistry getInstance() {
        return INSTANCE;
    }

    /** Takes the registry section of the ad config; a missing key keeps its value. */
    public synchronized void load(JSONObject json) {
        // A null section leaves every setting, map and list exactly as it was.
        if (json == null) {
            return;
        }
        // Each read passes the current value as fallback, so a value of the wrong kind keeps the
        // old value just as a missing key does.
        enabled = json.optBoolean("enabled", enabled);
        debugTime = json.optLong("debug_time", debugTime);
        auctionTimeout = json.optLong("auction_timeout_ms", auctionTimeout);
        bidDelay = json.optLong("bid_delay_ms", bidDelay);
        maxRetries = json.optInt("max_retries", maxRetries);
        JSONArray delays = json.optJSONArray("retry_delays_ms");
        // An absent or empty array keeps the old delays, so retryDelays is never empty and the
        // clamped index in getRetryDelay always lands inside it.
        if (delays != null && delays.length() > 0) {
            retryDelays = new long[delays.length()];
            for (int i = 0; i < delays.length(); i++) {
                // An entry that is not a number becomes 0, meaning no wait for that attempt.
                retryDelays[i] = delays.optLong(i);
            }
        }
        // readTypes only adds or overwrites and never clears, so a type dropped from a later
        // config keeps its earlier value.
        readTypes(json.optJSONObject("warmup_ms"), warmupMs);
        readTypes(json.optJSONObject("load_timeout_ms"), loadTimeouts);
        readTypes(json.optJSONObject("group_delay_ms"), groupDelays);
        resourceUrl = json.optString("resource_url", resourceUrl);
        resourceMd5 = json.optString("resource_md5", resourceMd5);
        resourceSize = json.optLong("resource_size", resourceSize);
        JSONArray ads = json.optJSONArray("inner_ads");
        // A present array, even an empty one, replaces the list; an absent one keeps the previous
        // list. The new list is assigned only once it is complete, so a reader holding the old one
        // never sees a half-built list.
        if (ads != null) {
            ArrayList<AdInfo> list = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad == null) {
                    continue;
                }
                AdInfo info = new AdInfo();
                info.weight = ad.optInt("weight", 1);
                // Missing URL fields, pkg and url become empty strings, whereas the md5 fields,
                // position and adKey are null when absent.
                info.mainResUrl = ad.optString("main_res_url");
                info.mainResSize = ad.optLong("main_res_size");
                info.mainResMd5 = ad.optString("main_res_md5", null);
                info.altResUrl = ad.optString("alt_res_url");
                info.altResSize = ad.optLong("alt_res_size");
                info.altResMd5 = ad.optString("alt_res_md5", null);
                info.extraResUrl = ad.optString("extra_res_url");
                info.extraResSize = ad.optLong("extra_res_size");
                info.extraResMd5 = ad.optString("extra_res_md5", null);
                info.autoCloseSeconds = ad.optLong("auto_close_seconds");
                info.position = ad.optString("position", null);
                info.clickMode = ad.optInt("click_mode");
                info.pkg = ad.optString("pkg");
                info.url = ad.optString("url");
                info.adKey = ad.optString("ad_key", null);
                list.add(info);
            }
            adInfos = list;
        }
        // The icon ads follow the same rule: they are replaced when the array is present and kept
        // when it is absent.
        readIconAds(json.optJSONArray("icon_ads"));
    }

    /** Takes the icon ads of the registry section; each entry's keys name the icon AdInfo's fields. */
    private void readIconAds(JSONArray icons) {
        if (icons == null) {
            return;
        }
        ArrayList<com.up.ads.wrapper.icon.AdInfo> list = new ArrayList<>();
        for (int i = 0; i < icons.length(); i++) {
            JSONObject ad = icons.optJSONObject(i);
            if (ad == null) {
                continue;
            }
            com.up.ads.wrapper.icon.AdInfo info = new com.up.ads.wrapper.icon.AdInfo();
            info.weight = ad.optInt("weight", 1);
            info.clickType = ad.optInt("click_type");
            info.detailUrl = ad.optString("detail_url");
            info.packageName = ad.optString("package_name");
            info.clickTrackUrl = ad.optString("click_track_url");
            info.imageUrl = ad.optString("image_url");
            info.title = ad.optString("title");
            info.description = ad.optString("description");
            info.firstExposureUrl = ad.optString("first_exposure_url");
            info.secondExposureUrl = ad.optString("second_exposure_url");
            list.add(info);
        }
        iconAdInfos = list;
    }

    /**
     * Only keys spelled exactly as an AdType constant name are read, each as a long (0 if not a
     * number); all other keys are ignored.
     */
    private static void readTypes(JSONObject json, Map<String, Long> into) {
        if (json != null) {
            for (AdType type : AdType.values()) {
                if (json.has(type.name())) {
                    into.put(type.name(), json.optLong(type.name()));
                }
            }
        }
    }

    /**
     * Unboxes the stored wait, giving 0 when the type was never configured.
     */
    private static long ofType(Map<String, Long> map, AdType type) {
        Long value = map.get(type.name());
        return value == null ? 0 : value;
    }

    /** Whether the is-ready reports go out. */
    public boolean isEnabled() {
        return enabled;
    }

    /** Above 0, the playable SDK runs in debug mode. */
    public long getDebugTime() {
        return debugTime;
    }

    public long getDebugDelay() {
        return getDebugTime();
    }

    /** The wait after SDK init during which the type's request is started again on every check. */
    public long getWarmupMs(AdType type) {
        return ofType(warmupMs, type);
    }

    /** How long a load of the type may take (for banners: the wait before the first load). */
    public long getLoadTimeout(AdType type) {
        return ofType(loadTimeouts, type);
    }

    /** The wait after SDK init before the type's first fill. */
    public long getGroupDelay(AdType type) {
        return ofType(groupDelays, type);
    }

    /** The wait for other adapters' request ids before the ranking is asked for. */
    public long getAuctionTimeout() {
        return auctionTimeout;
    }

    /** The wait after a bid before the bids are reported. */
    public long getBidDelay() {
        return bidDelay;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getMaxRetryTimes() {
        return getMaxRetries();
    }

    /** The wait before retry number attempt + 1; past the list, its last value. */
    public long getRetryDelay(int attempt) {
        // Clamped at both ends: with the default list, attempt 1 gives 15000, attempt 7 gives
        // index min(7, 2) = 2, so 30000, and attempt -1 gives index max(0, -1) = 0, so 5000.
        return retryDelays[Math.max(0, Math.min(attempt, retryDelays.length - 1))];
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public long getResourceSize() {
        return resourceSize;
    }

    /** The icon ads. */
    public ArrayList<com.up.ads.wrapper.icon.AdInfo> getAdInfoList() {
        // Returns the held list itself; load swaps in a new list rather than changing this one.
        return iconAdInfos;
    }

    /** The house ads. */
    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }
}
