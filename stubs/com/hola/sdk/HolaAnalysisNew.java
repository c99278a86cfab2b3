// Stand-in for the optional new analytics SDK HolaAnalysisNew (outside, not rebuilt), for compiling
// only: the build deletes its class from the app's classes, so the app uses its built-in analytics.
package com.hola.sdk;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class HolaAnalysisNew {
    public static void init(Context context, String productId, String productKey) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void log(String tag) {
    }

    public static void log(String tag, String json) {
    }

    public static void log(String tag, List<Map<String, String>> list) {
    }

    public static void log(String tag, Map<String, String> map) {
    }

    public static void enableDebugMode(boolean enable) {
    }

    public static String getAid(Context context) {
        return "";
    }

    public static String getProductId() {
        return "";
    }

    public static String getDid(Context context) {
        return "";
    }

    public static String getUserId() {
        return "";
    }

    public static String getCustomerId() {
        return "";
    }

    public static String getOpenId(Context context) {
        return "";
    }

    public static void disableAccessPrivacyInformation() {
    }
}
