/*
 * A static facade that forwards analytics calls to one of three backends. Each method branches the
 * same way: if Util finds the old or new SDK class, ExtendedAnalytics is used when the new class
 * exists, and AnalyticsFacade otherwise. If neither class exists, CoreAnalytics is used, since
 * analysisCoreSdkExists always returns true. The getters and the two setting methods catch every
 * Throwable, and the getters fall back to an empty string. count, the log overloads and
 * setCustomerId let exceptions through. init calls a backend at most once per process, guarded by
 * a static flag.
 */
package com.up.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.config.HttpConstants;
import com.up.ads.tool.DebugLog;
import com.up.ads.tool.analytics.AnalyticsFacade;
import com.up.ads.tool.analytics.CoreAnalytics;
import com.up.ads.tool.analytics.ExtendedAnalytics;

import java.util.List;
import java.util.Map;

public class UpAnalysis {

    /**
     * Shared by both init branches; once it is true, later init calls skip the backend init.
     */
    private static boolean initialized = false;

    /**
     * In the old-SDK case this is the same call as log(context, eventId); the two differ only in
     * the core branch, where this uses count instead of log. context is not used.
     */
    public static void count(Context context, String eventId) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.log(eventId);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.count(eventId);
            }
        }else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.count(eventId);
            }
        }
    }


    /**
     * Forwards the opt-out to the selected backend; any Throwable is printed and then swallowed.
     */
    public static void disableAccessPrivacyInformation() {
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    ExtendedAnalytics.disableAccessPrivacyInformation();
                } else if (Util.analysisOldExists()) {
                    AnalyticsFacade.disableAccessPrivacyInformation();
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    CoreAnalytics.disableAccessPrivacyInformation();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Only true is forwarded; passing false does nothing, so this method cannot turn debug mode
     * off.
     */
    public static void enableDebugMode(boolean enable) {
        if (enable) {
            try {
                if (Util.analysisSdkExists()) {
                    if (Util.analysisNewExists()) {
                        ExtendedAnalytics.enableDebugMode(true);
                    } else if (Util.analysisOldExists()) {
                        AnalyticsFacade.enableDebugMode(true);
                    }
                }else {
                    if (Util.analysisCoreSdkExists()) {
                        CoreAnalytics.enableDebugMode(true);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }


    /**
     * Starts at the empty string, so no matching backend, a null result or an exception all return
     * "".
     */
    public static String getAId(Context context) {
        String aid = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    aid = ExtendedAnalytics.getAid(context);
                } else if (Util.analysisOldExists()) {
                    aid = AnalyticsFacade.getAid(context);
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    aid = CoreAnalytics.getAid(context);
                }
            }
            if (aid == null) {
                aid = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return aid;
    }


    /**
     * Same pattern as getAId: a null result or a failure gives an empty string.
     */
    public static String getCustomerId() {
        String customerId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    customerId = ExtendedAnalytics.getCustomerId();
                } else if (Util.analysisOldExists()) {
                    customerId = AnalyticsFacade.getCustomerId();
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    customerId = CoreAnalytics.getCustomerId();
                }
            }
            if (customerId == null) {
                customerId = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return customerId;
    }


    public static String getDId(Context context) {
        String did = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    did = ExtendedAnalytics.getDid(context);
                } else if (Util.analysisOldExists()) {
                    did = AnalyticsFacade.getDid(context);
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    did = CoreAnalytics.getDid(context);
                }
            }
            if (did == null) {
                did = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return did;
    }

    /**
     * Unlike getAId, getCustomerId and getDId, this passes a null from the backend through
     * unchanged; only an exception or no matching backend gives "".
     */
    public static String getOpenId(Context context) {
        String s = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    s = ExtendedAnalytics.getOpenId(context);
                } else if (Util.analysisOldExists()) {
                    s = AnalyticsFacade.getOpenId(context);
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    s = CoreAnalytics.getOpenId(context);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取产品ID
     */
    public static String getProductId(Context context) {
        // Only AnalyticsFacade receives the context; the other backends are called without it.
        // Falling out of the branches without a call returns "".
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    return ExtendedAnalytics.getProductId();
                } else if (Util.analysisOldExists()) {
                    return AnalyticsFacade.getProductId(context);
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    return CoreAnalytics.getProductId();
                }
            }
            return "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    return ExtendedAnalytics.getUserId();
                } else if (Util.analysisOldExists()) {
                    return AnalyticsFacade.getUserId();
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    return CoreAnalytics.getUserId();
                }
            }
            return "";
        } catch (Throwable th) {
            return "";
        }
    }


    /**
     * Ignores context and returns whatever getUserId() returns.
     */
    public static String getUserId(Context context) {
        return getUserId();
    }


    public static void init(Context context, String productId, String productKey) {
        // The application context is handed to the backend instead of the caller's context.
        Context applicationContext = context.getApplicationContext();
        if (Util.analysisSdkExists()) {
            // Runs at most once per process, because initialized is static. An empty productId or productKey
            // skips init and leaves the flag false, so a later call can still succeed.
            if (!initialized && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productKey)) {
                if (Util.analysisNewExists()) {
                    ExtendedAnalytics.init(applicationContext, productId, productKey);
                } else if (Util.analysisOldExists()) {
                    AnalyticsFacade.init(applicationContext, productId, productKey);
                }
                initialized = true;
                Log.i(DebugLog.TAG,HttpConstants.MSG_NEW_INIT_END + initialized);
            }
        } else {
            // The core branch logs its begin and end messages on every call, even when init is
            // skipped, and the end message shows the current flag value.
            Log.i(DebugLog.TAG,HttpConstants.MSG_CORE_INIT_BEGIN );
            if (!initialized && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productKey)) {
                // Only the core backend receives ReportUrls.useAdsSdkHost, read at the moment of
                // this call.
                CoreAnalytics.init(applicationContext, productId, productKey, ReportUrls.useAdsSdkHost);
                initialized = true;
            }
            Log.i(DebugLog.TAG,HttpConstants.MSG_CORE_INIT_END + initialized);
        }
    }


    /**
     * Event without attributes. AnalyticsFacade gets count here as well, as in count(context,
     * eventId).
     */
    public static void log(Context context, String eventId) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.log(eventId);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.count(eventId);
            }
        }else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.log(eventId);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param eventId 事件标识
     * @param map  自定义属性列表
     */


    public static void log(Context context, String eventId, Map<String, String> map) {
        // The Map, String and List overloads pass eventId and the attributes unchanged to the
        // matching backend method; none of them uses context.
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.logEventMap(eventId, map);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.logEventMap(eventId, map);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.logEventMap(eventId, map);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param eventId 事件标识
     * @param attribute 自定义属性
     */

    public static void log(Context context, String eventId, String attribute) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.logEvent(eventId, attribute);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.logEvent(eventId, attribute);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.logEvent(eventId, attribute);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param eventId 事件标识
     * @param list 自定义属性列表
     */
 
    public static void log(Context context, String eventId, List<Map<String, String>> list) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.logEventList(eventId, list);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.logEventList(eventId, list);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.logEventList(eventId, list);
            }
        }
    }


    /**
     * This has no try/catch, unlike getCustomerId, so a backend failure reaches the caller.
     */
    public static void setCustomerId(String customerId) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.setCustomerId(customerId);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.setCustomerId(customerId);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.setCustomerId(customerId);
            }
        }
    }
}
