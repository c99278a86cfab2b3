/*
 * Static entry point for the ads SDK. init first decides whether the device counts as foreign: it
 * uses a stored flag, an explicit zone, or an asynchronous IP-region lookup that may wait for
 * network connectivity. initSdk then runs the one-time startup: it starts the base SDK, sets
 * report parameters, stamps sInitTimestamp (which isInited reads) and loads ad configuration.
 * Extra code is loaded either when network names arrive or on a background thread. The class also
 * holds the current context, preferring a weakly held activity over the application context, and
 * exposes A/B test config lookup and the privacy consent status, stored as an enum ordinal.
 */
package com.up.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.config.HttpConstants;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.PrefsStore;
import com.up.ads.identity.ReportManager;
import com.up.ads.decode.AdConstants;
import com.up.ads.dexloader.DexLoader;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.debug.AdsLogger;
import com.up.ads.debug.DebugFlags;
import com.up.ads.model.AdConfigManager;
import com.up.ads.remote.RemoteConfig;
import com.up.ads.remotesync.AbTestRequester;
import com.up.ads.remotesync.AsyncTaskRunner;
import com.up.ads.remotesync.UserCheck;
import com.up.ads.remotesync.callback.ResultCallback;
import com.up.ads.storage.StorageCleaner;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.DebugLog;
import com.up.ads.unity.BaseProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UPAdsSdk {
    public static String TAG = "AdsSdk_3007.4";
    private static final String KEY_ADS_GLOBAL_ZONE_FOREIGN = "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase(Locale.US);
    public static final String KEY_ADS_ABTEST_DISENALBE = "KEY_ADS_ABTEST_DISENALBE".toLowerCase(Locale.US);
    /**
     * Held weakly so the SDK does not keep a finished activity alive; getContext falls back to
     * sContext once it is cleared.
     */
    private static WeakReference<Activity> mActivity;
    private static Context sContext;
    private static boolean sIsDebuggable = false;
    /**
     * Stays zero until initSdk finishes its setup, and isInited treats any positive value as
     * initialized, so this timestamp doubles as the init flag.
     */
    protected static long sInitTimestamp;
    public static boolean sIsIpForeign = true;
    public static boolean sInitWithActivity = false;
    private static String sManifestPackageName;
    /**
     * Set only while init is waiting for connectivity before the region lookup; unregistReceiver
     * clears it when the lookup ends.
     */
    private static BroadcastReceiver mReceiver = null;

    /**
     * With Foreign or Domestic, init(Context, UPAdsGlobalZone) stores the choice and starts at
     * once. With Auto it defers to init(Context), which reuses a stored result or looks up the
     * region.
     */
    public enum UPAdsGlobalZone {
        UPAdsGlobalZoneForeign,     //海外
        UPAdsGlobalZoneDomestic,    //国内
        UPAdsGlobalZoneAuto,        //根据IP自动判断
    }

    /**
     * Runs the region lookup only when no result is stored yet, so the network request happens at
     * most until one outcome has been saved; later calls go straight to initSdk.
     */
    private static void checkIpLocation(final Context context) {
        if (!PrefsStore.contains(context, KEY_ADS_GLOBAL_ZONE_FOREIGN)) {
            //如果是否为海外区域的设置不存在
            AsyncTaskRunner.checkForeignRegion(new ResultCallback<Boolean>() {
                @Override
                public void onFailed(Exception exception) {
                    // 当判断IP失败的时候，我们默认当前IP就是海外
                    PrefsStore.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
                    // The lookup is finished, so the connectivity receiver that may have started
                    // it is no longer needed.
                    unregistReceiver();
                    initSdk(context, true);
                }

                @Override
                public void onSuccess(Boolean isForeign) {
                    PrefsStore.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, isForeign);
                    unregistReceiver();
                    initSdk(context, isForeign);
                }
            });
            return;
        }
        //判断当前ip是否在海外
        initSdk(context, PrefsStore.getBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN));
    }

    /**
     * Returns the A/B config for one placement, or null when the SDK has no context yet, the id is
     * null or empty, or A/B testing is turned off in preferences. Each rejection is logged only
     * when debug flags are on.
     */
    public static JSONObject getAbtConfig(String placementId) {
        if (sContext != null) {
            if (!TextUtils.isEmpty(placementId)) {
                if (!PrefsStore.getBoolean(getContext().getApplicationContext(), KEY_ADS_ABTEST_DISENALBE)) {
                    // Reads from the requester registered under the fixed name "forcp", not the
                    // per-account requester that initAbtConfigJson configures.
                    JSONObject conf = AbTestRequester.getInstance("forcp").getAbTestConfig(sContext, placementId);
                    if (DebugFlags.isEnabled()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("placementId:");
                        sb.append(placementId);
                        sb.append(", config:");
                        // A null config is logged as an empty string so the debug message never
                        // throws.
                        sb.append(conf != null ? conf.toString() : "");
                        AdsLogger.logPlacement(sb.toString(), placementId);
                    }
                    return conf;
                } else if (DebugFlags.isEnabled()) {
                    AdsLogger.logPlacementWarn("ABTest is disable now.", placementId);
                }
            } else if (DebugFlags.isEnabled()) {
                AdsLogger.logPlacementWarn("placementId is null or empty.", placementId);
            }
        } else if (DebugFlags.isEnabled()) {
            AdsLogger.logPlacementWarn("AD SDK is not inited.", placementId);
        }
        return null;
    }

    /**
     * Same rules as getAbtConfig; null means no config was available for that placement.
     */
    public static String getAbtConfigString(String placementId) {
        JSONObject jsonObject = getAbtConfig(placementId);
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }

    /**
     * The stored int is the ordinal written by updateAccessPrivacyInfoStatus, turned back into the
     * enum through valueOf.
     */
    public static AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        int status = PrefsStore.getInt(context, HttpConstants.KEY_ACCESS_PRIVACY_INFO_STATUS);
        return AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.valueOf(status);
    }

    /**
     * Returns the activity while it is still reachable, otherwise the application context; this is
     * null if neither init nor setActivity has run.
     */
    public static Context getContext() {
        if (mActivity != null && mActivity.get() != null) {
            return mActivity.get();
        }
        return sContext;
    }

    public static long getInitTimestamp() {
        return sInitTimestamp;
    }

    public static String getManifestPackageName() {
        return sManifestPackageName;
    }

    public static String getOpenId(Context context) {
        return UpAnalysis.getOpenId(context);
    }

    /**
     * Uses only the application context, so no activity is recorded here. If the region is unknown
     * and the network is down, init waits for connectivity instead of failing; initSdk then runs
     * later from checkIpLocation.
     */
    public static void init(Context context) {
        DebugLog.logSdkTag(TAG);
        sContext = context.getApplicationContext();
        boolean regionInfoExist = PrefsStore.contains(context, KEY_ADS_GLOBAL_ZONE_FOREIGN);
        if (!regionInfoExist) {
            if (!Util.isNetworkAvailable(context)) {
                //注册网络变化的监听
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The context passed to onReceive, not sContext, goes on to
                        // checkIpLocation, and connectivity is re-checked because this broadcast
                        // also fires when the network drops.
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && Util.isNetworkAvailable(getContext())) {
                            checkIpLocation(context);
                        }
                    }
                };
                // Registered on the application context so unregistReceiver, which also uses the
                // application context, can remove it even if the activity has gone.
                getContext().getApplicationContext().registerReceiver(mReceiver, filter);
                return;
            }
            checkIpLocation(context);
            return;
        }
        //判断当前ip是否在海外
        boolean isForeign = PrefsStore.getBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN);
        initSdk(context, isForeign);
    }

    /**
     * An activity context is stored weakly and marks sInitWithActivity; any other context only
     * logs a warning and initialization still continues.
     */
    public static void init(Context context, UPAdsGlobalZone globalZone) {
        DebugLog.logSdkTag(TAG);
        if (!(context instanceof Activity)) {
            Log.w(TAG, "Please init with activity ", null);
        } else {
            mActivity = new WeakReference<>((Activity) context);
            sInitWithActivity = true;
        }
        sContext = context.getApplicationContext();

        // The branches are separate ifs, but only one can match a given zone; a null zone matches
        // none and nothing is started.
        if (globalZone == UPAdsGlobalZone.UPAdsGlobalZoneAuto) {
            init(context);
        }
        if (globalZone == UPAdsGlobalZone.UPAdsGlobalZoneForeign) {
            // Storing the forced zone means a later init(Context) reuses it rather than looking up
            // the IP region.
            PrefsStore.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, true);
            initSdk(context, true);
        }
        if (globalZone == UPAdsGlobalZone.UPAdsGlobalZoneDomestic) {
            PrefsStore.putBoolean(context, KEY_ADS_GLOBAL_ZONE_FOREIGN, false);
            initSdk(context, false);
        }

    }

    /**
     * Forwards the A/B settings to the requester for this account unless the stored disable flag
     * is set.
     */
    private static void initAbtConfigJson(Context context, String gameAccountId, boolean isMaxLiteGame, int abtestCrowd, String gameKey, String deviceId, int disabledWay, String[] adTypes) {
        if (!PrefsStore.getBoolean(context, KEY_ADS_ABTEST_DISENALBE)) {
            AbTestRequester.getInstance(gameAccountId).setConfig(context, gameAccountId, isMaxLiteGame, abtestCrowd, gameKey, deviceId, disabledWay, adTypes);
        } else if (DebugFlags.isEnabled()) {
            AdsLogger.logWarn("ABTest is disable now.");
        }
    }

    /**
     * Public form that needs init to have set sContext and a non-empty account id; otherwise the
     * call only logs a warning when debug flags are on.
     */
    public static void initAbtConfigJson(String gameAccountId, boolean isMaxLiteGame, int abtestCrowd, String gameKey, String deviceId, int disabledWay, String[] adTypes) {
        if (sContext != null) {
            if (!TextUtils.isEmpty(gameAccountId)) {
                initAbtConfigJson(sContext, gameAccountId, isMaxLiteGame, abtestCrowd, gameKey, deviceId, disabledWay, adTypes);
            } else if (DebugFlags.isEnabled()) {
                AdsLogger.logWarn("gameAccountId is null or empty.");
            }
        } else if (DebugFlags.isEnabled()) {
            AdsLogger.logWarn("AD SDK is not inited.");
        }
    }

    public static void initAccessPrivacyInfoStatus(Context context) {
        UserCheck.syncRemoteConfig(context);
    }

    /**
     * sIsIpForeign is updated even on a repeat call, but everything after the isInited check runs
     * only until sInitTimestamp has been set once.
     */
    private static void initSdk(final Context context, boolean foreignZone) {
        UPAdsSdk.sIsIpForeign = foreignZone;
        if (UPAdsSdk.isInited()) {
            return;
        }

        DebugLog.logInfo("UPAdsSdk init is called");
        UpBaseSdk.init(context, foreignZone);

        // A posted check that only logs when the string table has an empty entry; it does not stop
        // initialization.
        AdResourceHelper.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!AdConstants.isValid()) {
                            DebugLog.logInfo("AdsStrTable exist empty string.....");
                        }
                    }
                }
        );

        ReportManager.putGlobalParam(HttpConstants.KEY_SDK_VERSION, "3007");
        ReportManager.putGlobalParam("__sub_ver", "3007.4");
        ReportManager.putParam("__env", "1");
        // From here isInited returns true, so calls made after this point, such as
        // onApplicationPause, take effect.
        UPAdsSdk.sInitTimestamp = System.currentTimeMillis();

        // Decides the loading path: with remote config enabled, code loading waits for the network
        // names callback; otherwise it runs on a background thread right after the cached config
        // is loaded.
        boolean remoteEnabled = AdConfigManager.getInstance().isRemoteEnabled();
        if (remoteEnabled) {
            AdConfigManager.AffNameCallback affNameCallback = new AdConfigManager.AffNameCallback() {

                // The list is changed in place, so whoever supplies it must pass a list that
                // accepts add. When required classes are missing, helper entries are put at the
                // front.
                @Override
                public void onAffNameReady(List<String> list, int flag) {
                    boolean hasVungle;
                    DexLoader.init(UPAdsSdk.sContext);
                    // If gson 2.7 classes are missing and any entry contains "vungle",
                    // "support_gson27" is added at index 0 once.
                    if (list != null && !SdkVersionChecker.hasGson27Classes()) {
                        Iterator<String> it = list.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                hasVungle = false;
                                break;
                            } else if (it.next().contains("vungle")) {
                                hasVungle = true;
                                break;
                            }
                        }

                        if (hasVungle && !list.contains("support_gson27")) {
                            list.add(0, "support_gson27");
                        }
                    }
                    if (list != null && !SdkVersionChecker.hasExoPlayerClasses()) {
                        Iterator<String> it2 = list.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            }
                            // The loop breaks straight after add because continuing to iterate a
                            // list changed during iteration would throw
                            // ConcurrentModificationException. Example: ["facebook_x", "vungle_y"]
                            // with neither class set present becomes ["facebook_exo_player",
                            // "support_gson27", "facebook_x", "vungle_y"], since each insert goes
                            // to index 0.
                            if (it2.next().contains("facebook") && !list.contains("facebook_exo_player")) {
                                list.add(0, "facebook_exo_player");
                                break;
                            }
                        }
                    }
                    DexLoader.applyAffNames(UPAdsSdk.sContext, list);
                    AdConfigManager.getInstance().setAffNames(list);
                    // Only when the callback reports flag 1 do the default A/B settings and remote
                    // config start; other flags just apply the names.
                    if (flag == 1) {
                        initAbtConfigJson(UPAdsSdk.sContext, "", false, 0, "", "", -1, null);
                        if (AdConfigManager.getInstance().remoteEnabled) {
                            RemoteConfig.initialize();
                        }
                    }
                }
            };
            // Registered before loadConfig and loadFromCache so names delivered by either load
            // reach this callback.
            AdConfigManager.getInstance().addCallback(affNameCallback);
        }
        AdConfigManager.getInstance().loadConfig();
        AdConfigManager.getInstance().loadFromCache();
        StorageCleaner.clean();
        if (!remoteEnabled) {
            AdResourceHelper.postBackground(new Runnable() {
                @Override
                public void run() {
                    DexLoader.init(UPAdsSdk.sContext);
                    DexLoader.loadExtra(UPAdsSdk.sContext);
                    // Loads now if a config load was deferred while code was not yet available.
                    if (AdConfigManager.getInstance().pendingLoad || AdConfigManager.getInstance().pendingRemoteLoad) {
                        AdConfigManager.getInstance().loadNow();
                    }
                    // Default A/B setup with an empty account id and no ad types, matching the
                    // remote path's flag 1 branch.
                    initAbtConfigJson(UPAdsSdk.sContext, "", false, 0, "", "", -1, null);
                    if (AdConfigManager.getInstance().remoteEnabled) {
                        RemoteConfig.initialize();
                    }
                }
            });
        }
    }

    public static boolean isDebuggable() {
        return sIsDebuggable;
    }

    /**
     * Result comes back through the callback, not a return value.
     */
    public static void isEuropeanUnionUser(Context context, UPEuropeanUnionUserCheckCallBack callBack) {
        UserCheck.checkEuropeanUnion(context, callBack);
    }


    public static boolean isInited() {
        return UPAdsSdk.sInitTimestamp > 0;
    }

    public static void loadUpAdsByManual() {
        AdConfigManager.getInstance().loadAds();
    }

    /**
     * Notify the GDPR agreed by user info
     */
    public static void notifyAccessPrivacyInfoStatus(final Context context, final UPAccessPrivacyInfoStatusCallBack callback) {
        // Compares the stored int against ordinals, so it must match what
        // updateAccessPrivacyInfoStatus writes; any other stored value does nothing and the
        // callback is not called.
        int status = PrefsStore.getInt(context, HttpConstants.KEY_ACCESS_PRIVACY_INFO_STATUS);
        if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted.ordinal()) {
            if (callback != null) {
                callback.onAccessPrivacyInfoAccepted();
            }
        } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal()) {
            if (callback != null) {
                callback.onAccessPrivacyInfoDefined();
            }
        } else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.ordinal()) {
            // The callback is set on the activity before it starts so the user's choice is saved
            // and then passed on to the caller.
            UPAccessPrivacyInfoNotifyActivity.setCallback(new UPAccessPrivacyInfoStatusCallBack() {
                @Override
                public void onAccessPrivacyInfoAccepted() {
                    updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                    if (callback != null) {
                        callback.onAccessPrivacyInfoAccepted();
                    }
                }

                @Override
                public void onAccessPrivacyInfoDefined() {
                    updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                    if (callback != null) {
                        callback.onAccessPrivacyInfoDefined();
                    }
                }
            });
            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
            // NEW_TASK lets the activity start from a non-activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Ignored before init, since the proxy has nothing to notify yet.
     */
    public static void onApplicationPause() {
        if (isInited()) {
            BaseProxy.onApplicationFocus(false);
        }
    }

    public static void onApplicationResume() {
        if (isInited()) {
            BaseProxy.onApplicationFocus(true);
        }
    }

    /**
     * A null activity leaves the current reference unchanged.
     */
    protected static void setActivity(Activity activity) {
        if (activity != null) {
            if (mActivity != null) {
                mActivity.clear();
            }
            mActivity = new WeakReference<>(activity);
        }
    }

    public static void setCustomerId(String id) {
        // Null or empty ids are ignored.
        if (!TextUtils.isEmpty(id)) {
            UpAnalysis.setCustomerId(id);
            return;
        }
    }

    public static void setDebuggable(boolean isDebuggable) {
        sIsDebuggable = isDebuggable;
        UpBaseSdk.setDebuggable(isDebuggable);
    }

    public static void setManifestPackageName(String manifestPackageName) {
        sManifestPackageName = manifestPackageName;
    }

    /**
     * Any error from unregistering, such as the receiver not being registered, is swallowed, and
     * the field is cleared so repeat calls do nothing.
     */
    private static void unregistReceiver() {
        if (mReceiver != null) {
            try {
                // the receiver was registered on the application context
                getContext().getApplicationContext().unregisterReceiver(mReceiver);
            } catch (Throwable th) {
            }
            mReceiver = null;
        }
    }

    /**
     * Update GDPR status immediately
     */
    public static void updateAccessPrivacyInfoStatus(final Context context, final AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum gdpr) {
        // The earlier value is read before the write so a change can be detected.
        int prev = PrefsStore.getInt(context, HttpConstants.KEY_ACCESS_PRIVACY_INFO_STATUS);

        PrefsStore.putInt(context, HttpConstants.KEY_ACCESS_PRIVACY_INFO_STATUS, gdpr.ordinal());

        // Declining clears event parameters and turns off privacy data in analytics at once,
        // whether or not the SDK is initialized.
        if (gdpr == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
            ReportManager.removeEventParams();
            UpAnalysis.disableAccessPrivacyInformation();
        }

        // Reported only when the value actually changed and init has not run.
        if (prev != gdpr.ordinal() && !isInited()) {
            // status changed before init: report it in the background
            AccessPrivacyInfoManager.init(context);
            AdResourceHelper.postBackground(new Runnable() {
                @Override
                public void run() {
                    UserCheck.reportStatus(context, gdpr.ordinal());
                }
            });
        }
    }

    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }

    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEuropeanUnion);
    }
}
