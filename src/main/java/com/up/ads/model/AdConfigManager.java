/*
 * Turns the ad config JSON into public flags and one AdItem per placement. Configs come from the
 * server through loadConfig (flag 1) or from preferences through loadFromCache (flag 0), and both
 * go through the synchronized apply. apply swaps in the new placement map, loads the adapter
 * registry, and tells name callbacks. It then queues the one-shot config listeners and the
 * resource download through AdResourceHelper.post. loadAds and loadNow start the interstitial and
 * rewarded handlers; a call made too early waits in pendingLoad or pendingRemoteLoad until
 * setAffNames runs under the right config. report and addNetworkListener handle ad-request reports
 * and a single shared connectivity receiver.
 */
package com.up.ads.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.cache.ResourceDownloader;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.factory.AdFactory;
import com.up.ads.frequency.FrequencyController;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.PrefsStore;
import com.up.ads.identity.ReportManager;
import com.up.ads.listener.SpiderListener;
import com.up.ads.tool.DebugLog;
import com.up.ads.tool.http.HttpDnsUtils;
import com.up.ads.tool.http.UrlQuery;
import com.up.channel.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad config: loaded from the ad server (URL_AD_CONFIG) and from its cached copy, it makes one
 * model per placement, keyed "TYPE_placement", and holds the flags the SDK's parts read.
 * <p>
 * The config is one JSON object:
 * <pre>
 * "flags":      remote, preload, auto_load, throttle, report_click, bidding, interstitial_enabled,
 *               interstitial_preload, reward_enabled, reward_preload, unified_placement,
 *               default_placement (booleans), refresh_seconds (RemoteConfig's reload period)
 * "ad_names":   {network: name} the name an ad request of that network is reported under
 * "placements": [{type (AdType name), placement, units: [AdUnitInfo's public field names],
 *               load_time, load_delay, show_delay, pool_size, limited,
 *               frequency: {interval_ms, session_cap, day_cap, day_values, other_day_values},
 *               INTERSTITIAL: unit_id, ready, cache_time, expire_time;
 *               REWARDVIDEO: show_ad, reward_time; BANNER: timeout, wifi_only}]
 * "registry":   the adapter registry's settings and house ads (AdAdapterRegistry.load)
 * </pre>
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    /**
     * Static, so code can read them without the instance; every successful apply overwrites both
     * from unified_placement and default_placement, and false is the value when the key is absent.
     */
    public static boolean useUnifiedConfig;
    public static boolean useDefaultPlacement;

    /**
     * True before any config and also when a config leaves out "remote"; while true, loadAds waits
     * for the server's config even when a cached one is in place.
     */
    public boolean remoteEnabled = true;
    public boolean preloadEnabled;
    public boolean autoLoadEnabled;
    public boolean throttleEnabled;
    public boolean reportClickEnabled;
    public boolean biddingEnabled;
    public boolean interstitialEnabled;
    public boolean interstitialPreload;
    public boolean rewardEnabled;
    /**
     * Always set together with rewardEnabled in apply, so the two never differ after a config.
     */
    public boolean rewardVideoEnabled;
    public boolean rewardPreload;
    /**
     * Zero when the config has no refresh_seconds; RemoteConfig then schedules no reload.
     */
    public int refreshSeconds;
    /** Some config (cached or from the server) is in place. */
    public boolean configLoaded;
    /** The server's config is in place. */
    public boolean serverConfigLoaded;
    /** loadAds was called before any config. */
    public boolean pendingLoad;
    /** loadAds was called while only the cached config was in place. */
    public boolean pendingRemoteLoad;

    /**
     * Replaced whole by each successful apply; it starts empty, so getAdName answers null before
     * any config.
     */
    private JSONObject configJson = new JSONObject();
    /**
     * apply builds a new map and swaps the reference instead of editing this one, so a reader
     * never sees half of one config and half of another.
     */
    private Map<String, AdItem> configs = new ConcurrentHashMap<>();
    /**
     * Stored by setAffNames as given, not copied.
     */
    private List<String> affNames = new ArrayList<>();
    /**
     * Copy-on-write lists let apply, the posted runnable and the receiver iterate while listeners
     * are added or removed on other threads.
     */
    private final List<AffNameCallback> affNameCallbacks = new CopyOnWriteArrayList<>();
    private final List<ConfigListener> configListeners = new CopyOnWriteArrayList<>();
    private final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<>();
    /**
     * Created and registered at most once, by the first addNetworkListener call that finds a
     * context.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Told the network names of each config that arrives; flag 1 for the server's config, 0 for the
     * cached one.
     */
    public interface AffNameCallback {
        void onAffNameReady(List<String> affNames, int flag);
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public void addCallback(AffNameCallback callback) {
        affNameCallbacks.add(callback);
    }

    public void addConfigListener(ConfigListener listener) {
        configListeners.add(listener);
    }

    public void registerCallback(ConfigListener listener) {
        addConfigListener(listener);
    }

    /**
     * Fetches the config from the ad server in the background; a config that arrives is cached and
     * applied.
     */
    public void loadConfig() {
        // Runs off the caller's thread; the caller gets no result, and only the apply inside shows
        // whether the fetch worked.
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The shared report params go into the query string of the config URL, after
                // ServerSetting.apply has run on the URL.
                String url = new UrlQuery().addParams(ReportManager.globalParams).appendToUrl(ServerSetting.apply(HttpConstants.URL_AD_CONFIG));
                String json = HttpDnsUtils.httpGet(url, null);
                // Only a config that applied without error is cached, so an empty or broken answer
                // leaves the previous cached copy in place.
                if (apply(json, 1)) {
                    PrefsStore.putString(UpBaseSdk.getContext(), HttpConstants.PREF_AD_CONFIG, json);
                }
            }
        });
    }

    public void loadFromCache() {
        // Flag 0 sets configLoaded but never serverConfigLoaded, so with remote on, loads still
        // wait for the server.
        apply(PrefsStore.getString(UpBaseSdk.getContext(), HttpConstants.PREF_AD_CONFIG), 0);
    }

    /**
     * Synchronized so a cached and a server config applied at the same time cannot mix their
     * fields. It returns false for empty input or any parse error. The flags are assigned before
     * the placements are parsed, so a placement that fails to parse leaves the new flags in place
     * while configJson, configs and the registry keep the previous config.
     */
    private synchronized boolean apply(String json, int flag) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject config = new JSONObject(json);
            JSONObject flags = config.optJSONObject("flags");
            // A config without "flags" counts as an empty object, so remote becomes true and every
            // other flag false or 0.
            if (flags == null) {
                flags = new JSONObject();
            }
            remoteEnabled = flags.optBoolean("remote", true);
            preloadEnabled = flags.optBoolean("preload");
            autoLoadEnabled = flags.optBoolean("auto_load");
            throttleEnabled = flags.optBoolean("throttle");
            reportClickEnabled = flags.optBoolean("report_click");
            biddingEnabled = flags.optBoolean("bidding");
            interstitialEnabled = flags.optBoolean("interstitial_enabled");
            interstitialPreload = flags.optBoolean("interstitial_preload");
            rewardEnabled = flags.optBoolean("reward_enabled");
            rewardVideoEnabled = rewardEnabled;
            rewardPreload = flags.optBoolean("reward_preload");
            useUnifiedConfig = flags.optBoolean("unified_placement");
            useDefaultPlacement = flags.optBoolean("default_placement");
            refreshSeconds = flags.optInt("refresh_seconds");

            Map<String, AdItem> parsed = new ConcurrentHashMap<>();
            List<String> names = new ArrayList<>();
            JSONArray placements = config.optJSONArray("placements");
            // A config without "placements" yields an empty map. Entries sharing a type and
            // placement id collapse into one key, and the later entry wins.
            for (int i = 0; placements != null && i < placements.length(); i++) {
                AdItem item = parsePlacement(placements.getJSONObject(i), names);
                parsed.put(item.getAdType() + "_" + item.getPlacementId(), item);
            }
            // Committed only after every placement parsed, so a bad entry leaves the previous
            // placements and JSON untouched.
            configJson = config;
            configs = parsed;
            AdAdapterRegistry.getInstance().load(config.optJSONObject("registry"));
            configLoaded = true;
            // Only ever turned on: once a server config has applied, a later cached apply keeps it
            // true.
            serverConfigLoaded |= flag == 1;
            DebugLog.logInfo("ad config applied, placements: " + parsed.keySet());

            // Each callback gets its own copy of the names, so one callback changing its list
            // cannot affect another or the local list.
            for (AffNameCallback callback : affNameCallbacks) {
                callback.onAffNameReady(new ArrayList<>(names), flag);
            }
            // With no callback registered, the names are stored at once, which may also start a
            // load that was waiting; when callbacks exist, setAffNames is not called here.
            if (affNameCallbacks.isEmpty()) {
                setAffNames(names);
            }
            // Queued through AdResourceHelper.post instead of called inside this synchronized
            // method, so listeners and the download start do not run while apply still holds the
            // lock.
            AdResourceHelper.post(new Runnable() {
                @Override
                public void run() {
                    // Each listener hears one update; one added meanwhile waits for the next.
                    for (ConfigListener listener : configListeners) {
                        // The loop walks a copy-on-write snapshot, so removing the current
                        // listener while iterating is allowed and skips nobody.
                        configListeners.remove(listener);
                        listener.onConfigUpdated();
                    }
                    ResourceDownloader.getInstance().startDownload();
                }
            });
            return true;
        } catch (Throwable t) {
            DebugLog.logWarn("ad config not applied: " + t);
            return false;
        }
    }

    private static AdItem parsePlacement(JSONObject p, List<String> names) throws Exception {
        // valueOf throws for an unknown type name, which fails the whole apply. Every type other
        // than INTERSTITIAL and REWARDVIDEO is built as a BannerAd.
        AdType type = AdType.valueOf(p.getString("type"));
        AdItem item;
        if (type == AdType.INTERSTITIAL) {
            InterstitialAd ad = new InterstitialAd();
            // Without unit_id, the placement id serves as the unit id.
            ad.setUnitId(p.optString("unit_id", p.optString("placement")));
            ad.setReady(p.optBoolean("ready"));
            ad.setCacheTime(p.optLong("cache_time"));
            ad.setExpireTime(p.optLong("expire_time"));
            item = ad;
        } else if (type == AdType.REWARDVIDEO) {
            RewardVideoAd ad = new RewardVideoAd();
            // show_ad defaults to true when absent, unlike the other booleans here.
            ad.setRewarded(p.optBoolean("show_ad", true));
            ad.setRewardTime(p.optLong("reward_time"));
            item = ad;
        } else {
            BannerAd ad = new BannerAd();
            ad.setTimeout(p.optInt("timeout"));
            ad.setNetworkRestricted(p.optBoolean("wifi_only"));
            item = ad;
        }
        item.setPlacementId(p.getString("placement"));
        item.setLoadTime(p.optLong("load_time"));
        item.setLoadDelay(p.optLong("load_delay"));
        item.setShowDelay(p.optLong("show_delay"));
        item.setLimited(p.optBoolean("limited"));
        // Set only when present, so a placement without pool_size keeps AdItem's own default.
        if (p.has("pool_size")) {
            item.setPoolSize(p.getInt("pool_size"));
        }

        JSONObject f = p.optJSONObject("frequency");
        if (f != null) {
            // The controller is named like the config map key, for example INTERSTITIAL_main for
            // placement "main".
            FrequencyController frequency = new FrequencyController(type + "_" + item.getPlacementId());
            frequency.setIntervalMs(f.optLong("interval_ms"));
            frequency.setSessionCap(f.optInt("session_cap"));
            frequency.setDayCap(f.optInt("day_cap"));
            putAll(f.optJSONObject("day_values"), frequency, false);
            putAll(f.optJSONObject("other_day_values"), frequency, true);
            item.setFrequency(frequency);
        }

        ArrayList<AdUnitInfo> units = new ArrayList<>();
        JSONArray list = p.optJSONArray("units");
        for (int i = 0; list != null && i < list.length(); i++) {
            AdUnitInfo unit = new AdUnitInfo(type);
            JSONObject u = list.getJSONObject(i);
            // Each entry names AdUnitInfo's public fields.
            for (Field field : AdUnitInfo.class.getFields()) {
                // The AdType field is skipped because the constructor already set it. Values are
                // read as int, long or boolean by field type, and anything else is read as a
                // string, so {"adUnionName":"x"} sets unit.adUnionName to "x".
                if (u.has(field.getName()) && field.getType() != AdType.class) {
                    Class<?> t = field.getType();
                    field.set(unit, t == int.class ? u.getInt(field.getName()) : t == long.class ? u.getLong(field.getName())
                            : t == boolean.class ? u.getBoolean(field.getName()) : u.getString(field.getName()));
                }
            }
            units.add(unit);
            // Network names are deduplicated across all placements and kept in order of first
            // appearance.
            if (unit.adUnionName != null && !names.contains(unit.adUnionName)) {
                names.add(unit.adUnionName);
            }
        }
        item.setAdList(units);
        return item;
    }

    private static void putAll(JSONObject values, FrequencyController frequency, boolean otherDay) {
        // A missing values object leaves the controller unchanged; each value is stored as its
        // string form from optString.
        if (values == null) {
            return;
        }
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (otherDay) {
                frequency.putOtherDayValue(key, values.optString(key));
            } else {
                frequency.putDayValue(key, values.optString(key));
            }
        }
    }

    /**
     * The whole config as last applied.
     */
    public JSONObject getConfigJson() {
        return configJson;
    }

    @SuppressWarnings("unchecked")
    public <T extends AdItem> T getConfig(String key) {
        return (T) configs.get(key);
    }

    public BannerAd getBannerConfig(String key) {
        AdItem item = configs.get(key);
        // Null both for an unknown key and for a key whose item is not a banner.
        return item instanceof BannerAd ? (BannerAd) item : null;
    }

    /**
     * The interstitial placements by key.
     */
    public Map<String, InterstitialAd> getAdUnitMap() {
        // A new map on each call, so changing it leaves the config untouched; it reads whichever
        // configs map is current at the time.
        Map<String, InterstitialAd> map = new ConcurrentHashMap<>();
        for (Map.Entry<String, AdItem> e : configs.entrySet()) {
            if (e.getValue() instanceof InterstitialAd) {
                map.put(e.getKey(), (InterstitialAd) e.getValue());
            }
        }
        return map;
    }

    /**
     * The name an ad request of this network is reported under, or null when it is not reported.
     */
    public String getAdName(String network) {
        JSONObject names = configJson.optJSONObject("ad_names");
        // Reads from the last applied JSON, so the names follow each new config. Null before any
        // config, and null when ad_names lacks the network.
        return names == null ? null : names.optString(network, null);
    }

    public List<String> getAffNames() {
        return affNames;
    }

    /**
     * Stores the network names whose code is in place; ad loads that waited for them start.
     */
    public void setAffNames(List<String> names) {
        // A null list is stored as an empty one.
        affNames = names == null ? new ArrayList<String>() : names;
        // Starts a waiting load only once its condition holds: pendingLoad needs any config, and
        // pendingRemoteLoad needs the server's config.
        if ((pendingLoad && configLoaded) || (pendingRemoteLoad && serverConfigLoaded)) {
            loadNow();
        }
    }

    /**
     * Loads every interstitial and rewarded placement, once a config is in place; before that, or
     * while the server's config is still to come, the load waits.
     */
    public void loadAds() {
        // With no config yet, the load waits for any config.
        if (!configLoaded) {
            pendingLoad = true;
        } else if (remoteEnabled && !serverConfigLoaded) {
            pendingRemoteLoad = true;
        } else {
            loadNow();
        }
    }

    /**
     * Unlike loadAds, this does not wait for the server's config; it only needs some config in
     * place.
     */
    public void loadNow() {
        if (!configLoaded) {
            pendingLoad = true;
            return;
        }
        // Both waits are cleared before loading, so a later setAffNames does not start the same
        // load again.
        pendingLoad = false;
        pendingRemoteLoad = false;
        for (AdItem item : configs.values()) {
            if (item instanceof InterstitialAd || item instanceof RewardVideoAd) {
                // Banners are skipped; each interstitial or rewarded placement gets its handler
                // from AdFactory and is started with the SDK context.
                AdFactory.getHandler(item).init(UPAdsSdk.getContext());
            }
        }
    }

    /**
     * Reports an ad request (its params as JSON) to the ad server in the background; the listener
     * hears success when the server answers code 200, with the request's file name "fn".
     */
    public void report(final Map<String, Object> params, final SpiderListener listener) {
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // String.valueOf yields "null" when params has no "fn", and the listener then gets
                // that string.
                String fileName = String.valueOf(params.get("fn"));
                String result = HttpDnsUtils.httpPost(ServerSetting.apply(HttpConstants.URL_AD_REQUEST), new JSONObject(params).toString(), null);
                boolean ok = false;
                try {
                    // A missing or non-JSON answer throws and is swallowed, so it counts as
                    // failure like any code other than 200.
                    ok = new JSONObject(result).optInt(HttpConstants.RESPONSE_CODE_KEY) == 200;
                } catch (Throwable ignored) {
                }
                if (ok) {
                    listener.onSuccess(fileName);
                } else {
                    listener.onFailed(fileName);
                }
            }
        });
    }

    /**
     * Listeners hear each connectivity change; the first one starts watching it.
     */
    public synchronized void addNetworkListener(NetworkListener listener) {
        // Adding the same listener twice has no effect, so it is told each change only once.
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
        // With no SDK context yet, nothing is registered, and a later call made once a context
        // exists registers the receiver.
        if (networkReceiver == null && UpBaseSdk.getContext() != null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connected = Util.isNetworkAvailable(context);
                    // Wi-Fi is reported only while connected, so a dropped connection always reads
                    // as false, false.
                    boolean wifi = connected && Util.getNetworkSubType(context) == Util.TYPE_WIFI;
                    for (NetworkListener l : networkListeners) {
                        l.onNetworkChanged(connected, wifi);
                    }
                }
            };
            UpBaseSdk.getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
    }
}
