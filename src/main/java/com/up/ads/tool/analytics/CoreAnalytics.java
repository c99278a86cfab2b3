/*
 * Built-in analytics backend with the same public surface as ExtendedAnalytics. init stores the
 * product ids, opens the event database and starts SdkCore. Every logging method then turns its
 * payload into a JSON string, or an empty one, and stores it through DbSession. The id getters
 * read the device, the preferences or SdkCore. Two runtime flags switch debug echoing and hide the
 * advertising id.
 */
package com.up.ads.tool.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.config.HttpConstants;
import com.up.ads.core.eventcache.DbSession;
import com.up.ads.identity.AdViewHelper;
import com.up.ads.identity.PrefsStore;
import com.up.ads.tool.DebugLog;
import com.up.ads.user.core.SdkCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The built-in analytics backend, used when the app ships neither optional analytics SDK. Every
 * event goes through store(name, json) into the event cache; the ids come from the device and the
 * SDK's preferences.
 */
public class CoreAnalytics {
    private static Context sContext;
    /**
     * Empty until init, so these getters return "" rather than null before it runs.
     */
    private static String sProductId = "";
    private static String sProductKey = "";
    private static String sCustomerId = "";
    private static boolean sDebug;
    /**
     * Only getAid reads this flag; getDid and getOpenId return their ids regardless, and nothing
     * sets it back to false.
     */
    private static boolean sPrivacyDisabled;

    public static void init(Context context, String productId, String productKey, boolean useAdsSdkHost) {
        // The application context is kept, so an Activity passed in is not retained.
        sContext = context.getApplicationContext();
        sProductId = productId;
        sProductKey = productKey;
        // Opens the event store that store() writes to, so init has to run before any logging.
        DbSession.open(sContext);
        SdkCore.getInstance().start(sContext);
    }

    public static void count(String name) {
        // count and log behave identically: the event is stored with an empty payload.
        store(name, "");
    }

    public static void log(String name) {
        store(name, "");
    }

    public static void logEvent(String name, String json) {
        store(name, json == null ? "" : json);
    }

    public static void logEventMap(String name, Map<String, String> map) {
        // new JSONObject(map) gives one object, e.g. {a=1} becomes {"a":"1"}. A null map stores an
        // empty payload instead.
        store(name, map == null ? "" : new JSONObject(map).toString());
    }

    public static void logEventList(String name, List<Map<String, String>> list) {
        // A null list stores "[]", unlike the null cases above, which store "".
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Map<String, String> map : list) {
                array.put(new JSONObject(map));
            }
        }
        store(name, array.toString());
    }

    /**
     * Keeps one event for upload.
     */
    private static void store(String name, String json) {
        // sDebug only echoes the event to logcat; it is stored either way.
        if (sDebug) {
            Log.d(DebugLog.TAG, "event " + name + " " + json);
        }
        DbSession.storeEvent(name, json);
    }

    public static void setCustomerId(String customerId) {
        sCustomerId = customerId;
    }

    public static String getCustomerId() {
        return sCustomerId;
    }

    /**
     * The advertising id, unless the user took back the use of private information.
     */
    public static String getAid(Context context) {
        return sPrivacyDisabled ? "" : AdViewHelper.getAdId(context);
    }

    public static String getDid(Context context) {
        return AdViewHelper.getDeviceId(context);
    }

    /**
     * An id made once per install and kept in the SDK's preferences.
     */
    public static String getOpenId(Context context) {
        // A new UUID is made and saved only when the stored value is empty, so later calls return
        // the same id.
        String openId = PrefsStore.getString(context, HttpConstants.OPEN_ID_KEY);
        if (TextUtils.isEmpty(openId)) {
            openId = UUID.randomUUID().toString();
            PrefsStore.putString(context, HttpConstants.OPEN_ID_KEY, openId);
        }
        return openId;
    }

    public static String getProductId() {
        return sProductId;
    }

    public static String getProductKey() {
        return sProductKey;
    }

    public static String getUserId() {
        String userId = SdkCore.getInstance().getAdId();
        // A null from SdkCore becomes "", matching the other getters.
        return userId == null ? "" : userId;
    }

    public static void enableDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void disableAccessPrivacyInformation() {
        sPrivacyDisabled = true;
    }
}
