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

    private static boolean initialized = false;

    /**
     * Backend choice used by every method here: if either optional analytics SDK is present, the
     * new one wins over the old. CoreAnalytics is used only when neither is found. This method and
     * the log and set methods catch nothing, so a backend exception reaches the caller. context is
     * not used.
     */
    public static void count(Context context, String str) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                // With the new backend, a count is sent through log.
                ExtendedAnalytics.log(str);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.count(str);
            }
        }else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.count(str);
            }
        }
    }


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

    public static void enableDebugMode(boolean enable) {
        // Only true has an effect; passing false never turns debug mode off.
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


    public static String getAId(Context context) {
        String str = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    str = ExtendedAnalytics.getAid(context);
                } else if (Util.analysisOldExists()) {
                    str = AnalyticsFacade.getAid(context);
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    str = CoreAnalytics.getAid(context);
                }
            }
            // A null from the backend becomes an empty string. The catch path also leaves "", so
            // callers never get null.
            if (str == null) {
                str = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return str;
    }


    public static String getCustomerId() {
        String str = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    str = ExtendedAnalytics.getCustomerId();
                } else if (Util.analysisOldExists()) {
                    str = AnalyticsFacade.getCustomerId();
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    str = CoreAnalytics.getCustomerId();
                }
            }
            if (str == null) {
                str = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return str;
    }


    public static String getDId(Context context) {
        String str = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    str = ExtendedAnalytics.getDid(context);
                } else if (Util.analysisOldExists()) {
                    str = AnalyticsFacade.getDid(context);
                }
            }else {
                if (Util.analysisCoreSdkExists()) {
                    str = CoreAnalytics.getDid(context);
                }
            }
            if (str == null) {
                str = "";
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return str;
    }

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
        // Unlike the other id getters, a null from the backend is returned as is.
        return s;
    }

    /**
     * 获取产品ID
     */
    public static String getProductId(Context context) {
        // Returns "" when no backend answers or a call throws.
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


    public static String getUserId(Context context) {
        // context is not used.
        return getUserId();
    }


    public static void init(Context context, String productId, String productKey) {
        // Only the application context is handed on, so an Activity passed in is not retained
        // through it.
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
            Log.i(DebugLog.TAG,HttpConstants.MSG_CORE_INIT_BEGIN );
            if (!initialized && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productKey)) {
                // Core init also receives ReportUrls.useAdsSdkHost, so that flag has to be set
                // before this call.
                CoreAnalytics.init(applicationContext, productId, productKey, ReportUrls.useAdsSdkHost);
                initialized = true;
            }
            Log.i(DebugLog.TAG,HttpConstants.MSG_CORE_INIT_END + initialized);
        }
    }


    /**
     * Same routing as count; the old backend receives the event through count.
     */
    public static void log(Context context, String str) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.log(str);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.count(str);
            }
        }else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.log(str);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param str  事件标识
     * @param map  自定义属性列表
     */


    public static void log(Context context, String str, Map<String, String> map) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.logEventMap(str, map);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.logEventMap(str, map);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.logEventMap(str, map);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param str  事件标识
     * @param str2 自定义属性
     */

    public static void log(Context context, String str, String str2) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.logEvent(str, str2);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.logEvent(str, str2);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.logEvent(str, str2);
            }
        }
    }

    /**
     * 上报事件
     *
     * @param str  事件标识
     * @param list 自定义属性列表
     */
 
    public static void log(Context context, String str, List<Map<String, String>> list) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.logEventList(str, list);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.logEventList(str, list);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.logEventList(str, list);
            }
        }
    }


    /**
     * Forwarded whether or not init has run; initialized is not checked.
     */
    public static void setCustomerId(String str) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                ExtendedAnalytics.setCustomerId(str);
            } else if (Util.analysisOldExists()) {
                AnalyticsFacade.setCustomerId(str);
            }
        } else {
            if (Util.analysisCoreSdkExists()) {
                CoreAnalytics.setCustomerId(str);
            }
        }
    }
}
