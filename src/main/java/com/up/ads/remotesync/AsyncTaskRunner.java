/*
 * Static helpers that send the SDK's small HTTP requests on a background thread. reportClick,
 * sendTrackUrl, sendRequest, fetchServerIds and reportBids build a URL and optional body and pass
 * them to request, which sends a GET when there is no body and a POST otherwise. request gives the
 * raw answer to the callback on that background thread. checkForeignRegion is the exception: it
 * parses the answer itself and posts the result through AdResourceHelper.post.
 */
package com.up.ads.remotesync;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.decode.AdConstants;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.remotesync.callback.ResultCallback;
import com.up.ads.tool.http.HttpDnsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The SDK's small server requests, each on a background thread: the region lookup, bids, the
 * ranking of loaded ads, click and tracking pings. An empty answer counts as a failure.
 */
public class AsyncTaskRunner {

    /**
     * Looks up whether the device's address is outside the home region; the answer reaches the
     * callback on the main thread.
     */
    public static void checkForeignRegion(final ResultCallback<Boolean> callback) {
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                String result = HttpDnsUtils.httpGet(ServerSetting.apply(HttpConstants.URL_REGION), null);
                // Stays null when there is no answer, the answer is not JSON, or the foreign key
                // is missing or not a boolean; each of these ends in onFailed.
                Boolean foreign = null;
                try {
                    foreign = new JSONObject(result).getBoolean(HttpConstants.KEY_FOREIGN);
                } catch (Throwable ignored) {
                }
                final Boolean answer = foreign;
                AdResourceHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailed(new Exception("region lookup failed"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Tells the ad server that the house ad with this key was clicked.
     */
    public static void reportClick(String adKey) {
        // No callback, so the result of the ping is never seen; a null key is sent as an empty
        // value.
        request(ServerSetting.apply(HttpConstants.URL_CLICK) + "?" + HttpConstants.KEY_AD_KEY + "=" + encode(adKey), null, null);
    }

    public static void sendTrackUrl(String url) {
        // Empty or null URLs are dropped without a request.
        if (!TextUtils.isEmpty(url)) {
            request(ServerSetting.apply(url), null, null);
        }
    }

    /**
     * Offers a network's bid (JSON) for the unit; the server answers "win" or another word.
     */
    public static void sendRequest(Context context, String bidJson, String network, String encodedUnitId, ResultCallback callback) {
        // The network name is URL-encoded here, but encodedUnitId is placed in the URL as given,
        // so the caller must already have encoded it.
        request(ServerSetting.apply(HttpConstants.URL_BID) + "?" + HttpConstants.KEY_NETWORK + "=" + encode(network)
                + "&" + AdConstants.KEY_UNIT_ID + "=" + encodedUnitId, bidJson, callback);
    }

    public static void postJson(Context context, String bidJson, String network, String encodedUnitId, ResultCallback callback) {
        // The same request under another name; nothing differs.
        sendRequest(context, bidJson, network, encodedUnitId, callback);
    }

    /**
     * Asks the server to rank the loaded ads' request ids; the answer is {"d": [ids]}.
     */
    public static void fetchServerIds(Context context, ArrayList<String> requestIds, ResultCallback callback) {
        // The body is the ids as a JSON array, for example ["a","b"], sent by POST.
        request(ServerSetting.apply(HttpConstants.URL_RANKING), new JSONArray(requestIds).toString(), callback);
    }

    /**
     * Reports the units' bids of one ad format; the answer is the units' keys in preferred order.
     */
    public static void reportBids(String adFormat, String bidsJson, ResultCallback callback) {
        request(ServerSetting.apply(HttpConstants.URL_BIDS_REPORT) + "?" + AdConstants.KEY_AD_TYPE + "=" + encode(adFormat), bidsJson, callback);
    }

    /**
     * Fire-and-forget callers pass a null callback; the request is still sent, but its answer is
     * dropped.
     */
    private static void request(final String url, final String body, final ResultCallback callback) {
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null body means GET; any body, even an empty one, means POST.
                String result = body == null ? HttpDnsUtils.httpGet(url, null) : HttpDnsUtils.httpPost(url, body, null);
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    callback.onFailed(new Exception("no answer from " + url));
                } else {
                    // Any non-empty answer counts as success, even an error page; the callback
                    // runs on the background thread, not posted.
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty value, and an encoding error yields an empty string, so the
            // URL is always built.
            return URLEncoder.encode(value == null ? "" : value, HttpConstants.CHARSET);
        } catch (Throwable t) {
            return "";
        }
    }
}
