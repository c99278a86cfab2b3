/*
 * Static helpers that detect which analytics SDK classes are present and classify the current
 * network. The detection methods probe class names with Class.forName and keep the answers in
 * static flags, and UpAnalysis calls them on every method to pick a backend. getNetworkSubType
 * reduces ConnectivityManager state to one of the TYPE_ codes, and getNetworkSubTypeName turns a
 * code into a short label.
 */
package com.up.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up.ads.config.HttpConstants;

public class Util {
    /**
     * Subtype codes matched by getNetworkSubType next to the literal case values.
     */
    public static final int NETWORK_HUAWEI_TDS_HSDPA = 18;
    public static final int NETWORK_TD_SCDMA = 17;
    /**
     * Return codes of getNetworkSubType; getNetworkSubTypeName maps each of them to a fixed label.
     */
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WIFI = 1;
    private static boolean sdkExists = false;
    private static boolean newSdkExists = false;
    private static boolean oldSdkExists = false;

    /**
     * Always true, so UpAnalysis uses CoreAnalytics whenever neither probed SDK class is found.
     */
    public static boolean analysisCoreSdkExists() {
        return true;
    }


    /**
     * Probes the class on every call; the static field only holds the latest answer, which is then
     * returned.
     */
    public static boolean analysisNewExists() {
        try {
            Class.forName(HttpConstants.NEW_SDK_CLASS_NAME);
            newSdkExists = true;
        } catch (ClassNotFoundException e) {
            newSdkExists = false;
        }
        return newSdkExists;
    }


    public static boolean analysisOldExists() {
        try {
            Class.forName(HttpConstants.OLD_SDK_CLASS_NAME);
            oldSdkExists = true;
        } catch (ClassNotFoundException e) {
            oldSdkExists = false;
        }
        return oldSdkExists;
    }


    /**
     * Caches only a positive answer: once either class is found it returns true without probing
     * again, while a false result is recomputed on every call. The old class is probed first, and
     * the new one only when the old is missing.
     */
    public static boolean analysisSdkExists() {
        if (!sdkExists) {
            sdkExists = analysisOldExists() || analysisNewExists();
        }
        return sdkExists;
    }


    /**
     * Returns null when the service lookup or the call throws, and isNetworkAvailable treats null
     * as no network.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Throwable th) {
            return null;
        }
    }


    /**
     * Mobile counts only when it is available and connected or connecting. Its subtype code is
     * then grouped: for example 13 gives TYPE_4G, 7 gives TYPE_2G, 14 gives TYPE_3G, and 0, 16 or
     * any other unlisted code gives TYPE_UNKNOWN. Exceptions are not caught here.
     */
    public static int getNetworkSubType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(HttpConstants.CONNECTIVITY_SERVICE);
        // Wi-Fi that is connected or merely connecting returns TYPE_WIFI before mobile is checked.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo2 == null || !networkInfo2.isAvailable() || !networkInfo2.isConnectedOrConnecting()) {
                return TYPE_NONE;
            }
            switch (networkInfo2.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return TYPE_2G;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case NETWORK_TD_SCDMA /*17*/:
                case NETWORK_HUAWEI_TDS_HSDPA /*18*/:
                    return TYPE_3G;
                case 13:
                    return TYPE_4G;
                default:
                    return TYPE_UNKNOWN;
            }
        }
        return TYPE_WIFI;
    }

    /**
     * 获取网络类型描述
     */
    public static String getNetworkSubTypeName(int type) {
        return getNetworkSubTypeName(type, "NA");
    }


    /**
     * defaultName is used only for codes outside -1 to 4, and 0 always gives "NA". For example, (7, "X")
     * gives "X" and (0, "X") gives "NA".
     */
    public static String getNetworkSubTypeName(int type, String defaultName) {
        switch (type) {
            case TYPE_NONE:
                return "NONE";
            case TYPE_UNKNOWN:
                return "NA";
            case TYPE_WIFI:
                return "WIFI";
            case TYPE_2G:
                return "2G";
            case TYPE_3G:
                return "3G";
            case TYPE_4G:
                return "4G";
            default:
                return defaultName;
        }
    }


    public static String getNetworkSubTypeName(Context context) {
        return getNetworkSubTypeName(context, "NA");
    }

    /**
     * 获取网络类型描述
     */

    public static String getNetworkSubTypeName(Context context, String defaultName) {
        // getNetworkSubType only returns codes from -1 to 4, so defaultName is never used on this
        // path.
        return getNetworkSubTypeName(getNetworkSubType(context), defaultName);
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context) {
        // Same value as getNetworkSubType, so Wi-Fi appears as TYPE_WIFI rather than as a mobile
        // generation.
        return getNetworkSubType(context);
    }


    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(getActiveNetworkInfo(context));
    }


    /**
     * Requires an established connection: a null info or a network that is only connecting counts
     * as unavailable. getNetworkSubType, by contrast, also accepts a connecting network.
     */
    public static boolean isNetworkAvailable(NetworkInfo networkInfo) {
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }
}
