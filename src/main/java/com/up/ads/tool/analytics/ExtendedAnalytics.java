/*
 * Static pass-through: each method calls the like-named method of the optional analytics SDK's
 * class, which must be on the classpath whenever any of these run, or class loading fails. The
 * surface mirrors CoreAnalytics except for count and getProductKey. The four log variants map onto
 * overloads of a single log method.
 */
package com.up.ads.tool.analytics;

import android.content.Context;

import com.hola.sdk.HolaAnalysisNew;

import java.util.List;
import java.util.Map;

/**
 * Passes straight through to the optional new analytics SDK (HttpConstants.NEW_SDK_CLASS_NAME),
 * used when the app ships it.
 */
public class ExtendedAnalytics {

    public static void init(Context context, String productId, String productKey) {
        // Unlike CoreAnalytics.init, the context is passed on as given, and no event store is
        // opened here.
        HolaAnalysisNew.init(context, productId, productKey);
    }

    public static void log(String name) {
        HolaAnalysisNew.log(name);
    }

    public static void logEvent(String name, String json) {
        // Here the one-name log overload takes a second argument, the JSON payload.
        HolaAnalysisNew.log(name, json);
    }

    public static void logEventMap(String name, Map<String, String> map) {
        HolaAnalysisNew.log(name, map);
    }

    public static void logEventList(String name, List<Map<String, String>> list) {
        HolaAnalysisNew.log(name, list);
    }

    public static void setCustomerId(String customerId) {
        HolaAnalysisNew.setCustomerId(customerId);
    }

    public static String getCustomerId() {
        return HolaAnalysisNew.getCustomerId();
    }

    public static String getAid(Context context) {
        return HolaAnalysisNew.getAid(context);
    }

    public static String getDid(Context context) {
        return HolaAnalysisNew.getDid(context);
    }

    public static String getOpenId(Context context) {
        return HolaAnalysisNew.getOpenId(context);
    }

    public static String getProductId() {
        return HolaAnalysisNew.getProductId();
    }

    public static String getUserId() {
        return HolaAnalysisNew.getUserId();
    }

    public static void enableDebugMode(boolean debug) {
        HolaAnalysisNew.enableDebugMode(debug);
    }

    public static void disableAccessPrivacyInformation() {
        HolaAnalysisNew.disableAccessPrivacyInformation();
    }
}
