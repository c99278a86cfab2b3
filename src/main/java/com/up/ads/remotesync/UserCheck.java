/*
 * Asks the consent service, over the network, whether the privacy rules apply to this device, and
 * reports the user's answer back to it. fetchGdprRequired sends the device id in a GET, reads the
 * required flag from the JSON reply and writes it to PrefsStore, so the flag outlives the call.
 * syncRemoteConfig and checkEuropeanUnion both run that fetch on a background thread; the latter
 * also hands the result, or the stored flag, to a callback. reportStatus posts the answer with the
 * same device id.
 */
package com.up.ads.remotesync;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.AdViewHelper;
import com.up.ads.identity.PrefsStore;
import com.up.ads.tool.http.HttpDnsUtils;
import com.up.ads.tool.http.UrlQuery;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The consent service: whether the privacy rules (GDPR) apply to this user, kept under
 * KEY_GDPR_REQUIRED, and the report of the user's answer.
 */
public class UserCheck {

    /**
     * Asks the consent service and stores its answer; true or false, or null without one.
     */
    private static Boolean fetchGdprRequired(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put(HttpConstants.DEVICE_ID_KEY, AdViewHelper.getDeviceId(context));
        // The device id travels in the URL's query string, and this call blocks, which is why both
        // public callers wrap the fetch in runInBackground.
        String result = HttpDnsUtils.httpGet(new UrlQuery().addParams(params).appendToUrl(ServerSetting.apply(HttpConstants.URL_GDPR)), null);
        try {
            // A null or non-JSON reply, or a reply without the key, throws here; the catch below
            // turns that into null and leaves the stored flag untouched.
            boolean required = new JSONObject(result).getBoolean(HttpConstants.KEY_GDPR_REQUIRED);
            PrefsStore.putBoolean(context, HttpConstants.KEY_GDPR_REQUIRED, required);
            return required;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Fire and forget: the answer is only stored, for later reads by checkEuropeanUnion's fallback
     * and by AccessPrivacyInfoManager.isPrivacyInfoNeedAsk.
     */
    public static void syncRemoteConfig(final Context context) {
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                fetchGdprRequired(context);
            }
        });
    }

    /**
     * The answer reaches the callback on the main thread; without one from the service, the last
     * stored answer stands.
     */
    public static void checkEuropeanUnion(final Context context, final UPAdsSdk.UPEuropeanUnionUserCheckCallBack callBack) {
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                Boolean required = fetchGdprRequired(context);
                final boolean eu = required != null ? required : PrefsStore.getBoolean(context, HttpConstants.KEY_GDPR_REQUIRED);
                AdResourceHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // callBack may be null; the request and the store still happen, and only
                        // the report is skipped.
                        if (callBack != null) {
                            callBack.isEuropeanUnionUser(eu);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the user's answer (the status's ordinal); runs on the calling thread.
     */
    public static void reportStatus(Context context, int status) {
        HashMap<String, String> params = new HashMap<>();
        params.put(HttpConstants.DEVICE_ID_KEY, AdViewHelper.getDeviceId(context));
        params.put(HttpConstants.KEY_ACCESS_PRIVACY_INFO_STATUS, String.valueOf(status));
        // Unlike the GET above, the parameters go in the POST body, and the reply is not read. The
        // status is sent in decimal, e.g. "1" for the accepted constant of
        // AccessPrivacyInfoManager's enum.
        HttpDnsUtils.httpPost(ServerSetting.apply(HttpConstants.URL_CONSENT_STATUS), new UrlQuery().addParams(params).toString(), null);
    }
}
