/*
 * Builds analytics events, logs them locally and can post them to a report server. Two static maps
 * are shared by all instances: one holds identity values and the other device and environment
 * values. Each new instance refreshes the identity values and copies them into its own params.
 * send() then re-collects the environment values, merges them in and logs the event. When
 * reporting is on, a worker thread posts the params and retries up to three times, with delays
 * that grow each time.
 */
package com.up.ads.identity;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UpBaseSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.http.HttpDnsUtils;
import com.up.ads.tool.http.UrlQuery;
import com.up.channel.ReportUrls;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    /**
     * Process-wide identity values, copied into each instance when it is built. ConcurrentHashMap
     * rejects null keys and values, which is why the put helpers filter them.
     */
    public static final Map<String, String> globalParams = new ConcurrentHashMap();
    /**
     * Refilled by collectEventParams. The privacy keys appear only after acceptance and are
     * dropped again by removeEventParams.
     */
    public static final Map<String, String> eventParams = new ConcurrentHashMap();

    /**
     * Counts failures for this instance and is never reset, so one instance gets at most three
     * retries in total across all its sends.
     */
    private int failCount;
    private String eventName;
    /**
     * Per-instance payload. It is written both from the caller's thread and from the worker.
     */
    private Map<String, String> params;

    private ReportManager() {
        this.params = new ConcurrentHashMap();
        // Identity values are refreshed first so that the snapshot taken next includes them.
        collectDeviceInfo();
        addParamsMap(globalParams);
    }

    public static void collectDeviceInfo() {
        try {
            Context context = UpBaseSdk.getContext();
            // A helper that returns null leaves the earlier stored value in place, because
            // putGlobalParam skips null values.
            putGlobalParam(HttpConstants.DEVICE_ID_KEY, AdViewHelper.getDeviceId(context));
            putGlobalParam(HttpConstants.USER_ID_KEY, UpAnalysis.getUserId(context));
            putGlobalParam(HttpConstants.OPEN_ID_KEY, UpAnalysis.getOpenId(context));
            putGlobalParam(HttpConstants.AD_ID_KEY, AdViewHelper.getAdId(context));
        } catch (Throwable ignored) {
        }
    }

    public static void putGlobalParam(String key, String value) {
        try {
            if (!TextUtils.isEmpty(key) && value != null) {
                globalParams.put(key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes only the seven privacy keys; every other event param stays.
     */
    public static void removeEventParams() {
        try {
            eventParams.remove(HttpConstants.PRIVACY_ADID_KEY);
            eventParams.remove(HttpConstants.PRIVACY_BOOT_KEY);
            eventParams.remove(HttpConstants.PRIVACY_ONE_KEY);
            eventParams.remove(HttpConstants.PRIVACY_TWO_KEY);
            eventParams.remove(HttpConstants.PRIVACY_THREE_KEY);
            eventParams.remove(HttpConstants.PRIVACY_FOUR_KEY);
            eventParams.remove(HttpConstants.PRIVACY_FIVE_KEY);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A network check on the worker comes first: when offline, even a null url schedules a retry.
     * A null url or one containing either excluded substring is otherwise dropped with no retry.
     * An empty reply, invalid JSON, or a missing or non-200 code all count as a failure.
     */
    private void sendWithRetry(String url) {
        AdResourceHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                if (!Util.isNetworkAvailable(UpBaseSdk.getContext())) {
                    scheduleRetry(url);
                    return;
                }
                if (url == null || url.contains(HttpConstants.URL_EXCLUDE_A) || url.contains(HttpConstants.URL_EXCLUDE_B)) {
                    return;
                }

                // The url stays in this instance's params, so later sends from the same instance
                // carry it too.
                params.put(HttpConstants.URL_PARAM_KEY, url);
                String result = uploadParams(params);

                if (TextUtils.isEmpty(result)) {
                    scheduleRetry(url);
                } else {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        if (!resultJson.has(HttpConstants.RESPONSE_CODE_KEY) || resultJson.optInt(HttpConstants.RESPONSE_CODE_KEY) != 200) {
                            scheduleRetry(url);
                        }
                    } catch (JSONException e) {
                        scheduleRetry(url);
                    }
                }
            }
        });
    }

    public static ReportManager newInstance() {
        return new ReportManager();
    }

    private void scheduleRetry(final String url) {
        // The count rises before the check, so the delays are 3000, 6000 and 9000 ms, and a fourth
        // failure schedules nothing.
        failCount++;
        if (failCount <= 3) {
            AdResourceHelper.runDelayed(new Runnable() {
                @Override
                public void run() {
                    sendWithRetry(url);
                }
            }, failCount * 3000);
        }
    }

    /**
     * Instances built earlier keep their own copy of the ad id.
     */
    public static void clearAdIdCache() {
        try {
            Context context = UpBaseSdk.getContext();
            globalParams.remove(HttpConstants.AD_ID_KEY);
            PrefsStore.remove(context, HttpConstants.AD_ID_CACHE_KEY);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The argument is not used; the event logged is this.eventName with the current params.
     */
    private void logEvent(String eventName) {
        Context context = UpBaseSdk.getContext();
        if (context != null) {
            try {
                UpAnalysis.log(context, this.eventName, this.params);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The params are URL-encoded, passed through UpDecode.encodeTextForString and posted to the
     * report URL with the device id and APP_KEY value appended. A missing value appears as "null"
     * in the URL. Any exception leaves the result as "", which the caller treats as a failure.
     */
    private String uploadParams(Map<String, String> params) {
        String result = "";
        try {
            String urlParams = UpDecode.encodeTextForString(new UrlQuery().addParams(params).toString(), null);
            result = HttpDnsUtils.httpPost(ServerSetting.apply(ReportUrls.getReportUrl()) + HttpConstants.URL_SEP_DEVICE + globalParams.get(HttpConstants.DEVICE_ID_KEY) + HttpConstants.URL_SEP_USER + globalParams.get(HttpConstants.APP_KEY), urlParams, null);
        } catch (Throwable ignored) {
        }
        return result;
    }

    public static void collectEventParams() {
        // An exception from any helper stops collection at that point, and keys already put stay.
        try {
            Context context = UpBaseSdk.getContext();
            putEventParam(HttpConstants.PLATFORM_KEY, HttpConstants.PLATFORM_VALUE);
            putEventParam(HttpConstants.OS_VERSION_KEY, "" + AdViewHelper.getSdkVersionCode(context));
            putEventParam(HttpConstants.NETWORK_KEY, AdViewHelper.getNetworkType(context));
            putEventParam(HttpConstants.CARRIER_KEY, AdViewHelper.getCarrierName(context));
            putEventParam(HttpConstants.LANGUAGE_KEY, AdViewHelper.getLanguage(context));
            putEventParam(HttpConstants.TIMEZONE_KEY, AdViewHelper.getTimeZone(context));
            putEventParam(HttpConstants.SCREEN_KEY, AdViewHelper.getModel(context));

            // 隐私信息
            if (AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)) {
                putEventParam(HttpConstants.PRIVACY_ADID_KEY, AdViewHelper.getPrivacyAdId(context));
                putEventParam(HttpConstants.PRIVACY_BOOT_KEY, AdViewHelper.getBootTime());
                putEventParam(HttpConstants.PRIVACY_ONE_KEY, AdViewHelper.getSessionId());
                putEventParam(HttpConstants.PRIVACY_TWO_KEY, AdViewHelper.getInstallTime());
                putEventParam(HttpConstants.PRIVACY_THREE_KEY, AdViewHelper.getScreenSize(context));
                putEventParam(HttpConstants.PRIVACY_FOUR_KEY, AdViewHelper.getDensity(context));
                // The emulator check is stored as "1" or "0".
                putEventParam(HttpConstants.PRIVACY_FIVE_KEY, !AdViewHelper.isEmulator(context) ? "0" : "1");
            }

            // These two values are put on every call, outside the privacy check.
            putEventParam(HttpConstants.MAC_KEY, AdViewHelper.getMacAddress(context));
            putEventParam(HttpConstants.IMEI_KEY, AdViewHelper.getImei(context));

        } catch (Throwable e) {
        }
    }

    public static void putEventParam(String key, String value) {
        try {
            if (!TextUtils.isEmpty(key) && value != null) {
                eventParams.put(key, value);
            }
        } catch (Throwable ignored) {
        }
    }

    public ReportManager setEventName(String name) {
        this.eventName = name;
        return this;
    }

    /**
     * Copies only non-empty keys with non-null values, overwriting existing keys; addParamsMap
     * does the same for any Map.
     */
    public ReportManager addParams(HashMap<String, String> source) {
        if (source != null) {
            for (String key : source.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    String value = source.get(key);
                    if (value != null) {
                        this.params.put(key, value);
                    }
                }
            }
        }
        return this;
    }

    public ReportManager addParamsMap(Map<String, String> source) {
        if (source != null) {
            for (String key : source.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    String value = source.get(key);
                    if (value != null) {
                        this.params.put(key, value);
                    }
                }
            }
        }
        return this;
    }

    public void report(boolean isNet) {
        // Nothing is logged or sent without an event name.
        if (TextUtils.isEmpty(eventName)) return;

        Context context = UpBaseSdk.getContext();
        if (context != null) {
            try {
                UpAnalysis.log(context, eventName, params);
                if (isNet) {
                   // The event name is what sendWithRetry receives as its url.
                   sendWithRetry(eventName);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public ReportManager refresh() {
        collectEventParams();
        // Freshly collected values overwrite any keys with the same names already in params.
        addParamsMap(eventParams);
        return this;
    }

    public void reportEvent(String action) {
        // Logs locally only, under the default event name, with the action stored under
        // SOURCE_KEY; nothing goes over the network.
        this.eventName = HttpConstants.EVENT_NAME_DEFAULT;
        if (action != null) {
            this.params.put(HttpConstants.SOURCE_KEY, action);
        }
        logEvent(action);
    }

    public void reportIfEnabled() {
        report(UpBaseSdk.isOpenReporting());
    }

    public static ReportManager getInstance() {
        // Not a singleton: each call builds a new instance with a new snapshot of the identity
        // values.
        return newInstance();
    }

    public static void putParam(String key, String value) {
        putGlobalParam(key, value);
    }

    public ReportManager newEvent(String name) {
        return setEventName(name);
    }

    public ReportManager putParams(HashMap<String, String> source) {
        return addParams(source);
    }

    /**
     * Adds the shared event params, logs the event and sends it when reporting is on.
     */
    public void send() {
        refresh().reportIfEnabled();
    }

    public void report() {
        send();
    }

    /**
     * Sends an error event that carries the message.
     */
    public void logError(String message) {
        // Replaces any event name set earlier on this instance.
        setEventName(HttpConstants.EVENT_ERROR);
        if (message != null) {
            params.put(HttpConstants.KEY_MESSAGE, message);
        }
        send();
    }
}
