/*
 * Keeps one A/B-test JSON config for the app. setConfig builds the request parameters, remembers
 * them in lastParams, and fetches in the background. getAbTestConfig reads the placement's entry
 * from whatever config is held. An answer is kept only if its parameters are still the latest ones
 * remembered.
 */
package com.up.ads.remotesync;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.tool.http.HttpDnsUtils;
import com.up.ads.tool.http.UrlQuery;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The A/B-test config: fetched from the A/B server for the game's account, then read per
 * placement. The app has one config, so every key gives the same requester.
 */
public class AbTestRequester {
    private static final AbTestRequester INSTANCE = new AbTestRequester();
    private volatile JSONObject config;
    /** The params of the last request with a game account, or of the first request. */
    private volatile HashMap<String, String> lastParams;

    /**
     * The key is ignored, so every caller shares the one instance.
     */
    public static AbTestRequester getInstance(String key) {
        return INSTANCE;
    }

    /**
     * Fetches the config in the background; an answer that is a JSON object replaces the one held,
     * unless a later request was made. Without an account, the last account is asked for again.
     */
    public void setConfig(Context context, String gameAccountId, boolean isMaxLiteGame, int abtestCrowd, String gameKey, String deviceId, int disabledWay, String[] adTypes) {
        final HashMap<String, String> params = new HashMap<>();
        params.put(HttpConstants.KEY_ACCOUNT_ID, gameAccountId);
        params.put(HttpConstants.KEY_MAX_LITE, String.valueOf(isMaxLiteGame));
        params.put(HttpConstants.KEY_CROWD, String.valueOf(abtestCrowd));
        params.put(HttpConstants.KEY_GAME_KEY, gameKey);
        params.put(HttpConstants.DEVICE_ID_KEY, deviceId);
        params.put(HttpConstants.KEY_DISABLED_WAY, String.valueOf(disabledWay));
        params.put(HttpConstants.KEY_AD_TYPES, adTypes == null ? "" : TextUtils.join(",", adTypes));
        // A call without an account keeps the previous parameters and sends those again, ignoring
        // its own crowd, game key and other values; the first call always stores its own.
        if (!TextUtils.isEmpty(gameAccountId) || lastParams == null) {
            lastParams = params;
        }
        // Captured now, so the background task sends these parameters even if another call
        // replaces lastParams meanwhile.
        final HashMap<String, String> query = lastParams;
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                String result = HttpDnsUtils.httpGet(new UrlQuery().addParams(query).appendToUrl(ServerSetting.apply(HttpConstants.URL_ABTEST)), null);
                try {
                    // A reference check: a later call with an account replaces lastParams, and
                    // then this older answer is dropped. A later call without an account leaves
                    // lastParams alone, so both answers apply.
                    if (query == lastParams) {
                        // A missing or non-JSON answer throws here, and the config held before
                        // stays in place.
                        config = new JSONObject(result);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    public JSONObject getAbTestConfig(Context context, String placementId) {
        JSONObject current = config;
        // Null before any answer arrives, and null when the placement has no JSON object under its
        // id.
        return current == null ? null : current.optJSONObject(placementId);
    }
}
