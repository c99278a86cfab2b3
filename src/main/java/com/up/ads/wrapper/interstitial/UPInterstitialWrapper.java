/*
 * Wraps one interstitial placement: it resolves the placement's config from AdConfigManager, gets
 * an AdHandler from AdFactory to load adapters, and shows the chosen BaseAdAdapter while reporting
 * each step through ReportManager. Callers check readiness with isReady, or with load, which polls
 * on the main looper; then they call show, which waits a random delay, checks readiness again, may
 * go through a privacy prompt, and ends in playAd. playAd attaches one shared BaseAdListener whose
 * callbacks forward to the UPInterstitialAdListener, send events, and on close destroy the adapter
 * and schedule a handler re-init. Paths share mConfig, mRequest, mInterstitialAdapter,
 * mTempRequestId and a two-second open-failure timer that the open, close and open-fail callbacks
 * cancel.
 */
package com.up.ads.wrapper.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.core.AdType;
import com.up.ads.config.HttpConstants;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.PrefsStore;
import com.up.ads.identity.ReportManager;
import com.up.ads.factory.AdFactory;
import com.up.ads.factory.AdHandler;
import com.up.ads.frequency.FrequencyController;
import com.up.ads.frequency.FrequencyHelper;
import com.up.ads.model.AdConfigManager;
import com.up.ads.model.InterstitialAd;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.debug.AdsLogger;
import com.up.ads.debug.DebugFlags;
import com.up.ads.decode.AdConstants;
import com.up.ads.foreground.ActivityTracker;
import com.up.ads.storage.AdStorage;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.DebugLog;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

public class UPInterstitialWrapper {
    /**
     * Preferences key holding the time the removal dialog was last launched from onAdClosed;
     * because the time is compared with today, the dialog opens at most once per calendar day.
     */
    private static final String KEY_SHOW_AD_REMOVE_MSG_MILLS = "show_ad_remove_msg";
    /**
     * Adapter returned by the latest mRequest.load call; each readiness check replaces it, even
     * with null, and onAdClosed destroys and clears it.
     */
    private BaseAdAdapter mInterstitialAdapter;
    /**
     * Resolved again on every initConfig or initConfigNoReport call, so each call sees the config
     * that AdConfigManager holds at that moment.
     */
    private InterstitialAd mConfig;
    /**
     * Re-fetched from AdFactory on each readiness check; it stays null after construction if no
     * config was found then.
     */
    private AdHandler<BaseAdAdapter> mRequest;

    /**
     * Holds the activity weakly and preloads only when preload or auto-load is enabled, the game
     * is not a Unity game, and a handler exists; initConfigNoReport is used so a missing config at
     * construction sends no event.
     */
    public UPInterstitialWrapper(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        // A weak reference keeps the wrapper from holding the activity alive, so every later use
        // checks get() for null.
        mContext = new WeakReference<Context>(activity);
        mPlacement = placement;

        // With no config, no handler is fetched and nothing is preloaded; later calls resolve the
        // config again.
        if (initConfigNoReport()) {
            mRequest = AdFactory.getHandler(mConfig);

            if ((AdConfigManager.getInstance().preloadEnabled || AdConfigManager.getInstance().autoLoadEnabled) &&
                    !PolyProxy.isUnityGame() && mRequest != null) {
                mRequest.preload(activity);
            }

            // Lifecycle tracking is registered only on API 14 and above; the resume listener added
            // here does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityTracker.registerCallbacks(activity.getApplication());
                ActivityTracker.addListener(new ActivityTracker.ActivityResumeListener() {
                    @Override
                    public void onActivityResumed(String activityName) {

                    }
                });
            }
        }
    }

    /**
     * A context that is not an Activity is replaced by the SDK context, and preload runs only when
     * the resulting context is an Activity; unlike the Activity constructor, it skips the Unity
     * check and lifecycle tracking.
     */
    @Deprecated
    public UPInterstitialWrapper(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (!(context instanceof Activity)) {
            context = UPAdsSdk.getContext();
        }
        mContext = new WeakReference<Context>(context);
        mPlacement = placement;

        if (initConfigNoReport()) {
            mRequest = AdFactory.getHandler(mConfig);
            if ((AdConfigManager.getInstance().preloadEnabled || AdConfigManager.getInstance().autoLoadEnabled) && context instanceof Activity &&
                    mRequest != null) {
                mRequest.preload(context);
            }
        }
    }

    private WeakReference<Context> mContext;
    private String mPlacement;

    /**
     * Releases only the current adapter; a running load poll and any pending delayed show are not
     * touched.
     */
    public void destroy() {
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.destroy();
        }
    }

    public boolean isReady() {
        // Not silent, so the result is reported, and a fill is triggered.
        return isReady(false, true);
    }

    /**
     * When the unit id equals "boot", the method initializes the handler with the context and
     * returns true without loading an adapter; otherwise it defers to isReadyNotBoot, which
     * resolves the config again.
     */
    public boolean isReady(boolean silent, boolean triggerFill) {
        try {
            // Unlike initConfigNoReport, initConfig sends a config-missing event when nothing
            // resolves.
            if (!initConfig()) {
                logIsReadyResult(silent, false, "config init failed");
                return false;
            }

            // The handler is fetched here because the "boot" branch needs it before any load has
            // run.
            mRequest = AdFactory.getHandler(mConfig);

            if ("boot".equals(mConfig.getUnitId())) {
                if (mRequest != null && mContext != null && mContext.get() != null) {
                    mRequest.init(mContext.get());
                }
                logIsReadyResult(silent, true, "ad_type is boot");
                return true;
            }
        } catch (Throwable throwable) {
            // Any exception from the config lookup or handler init is reported as not ready
            // instead of reaching the caller.
            logIsReadyResult(silent, false, "exception happened");
            return false;
        }

        return isReadyNotBoot(silent, triggerFill);
    }

    /**
     * Request id captured when the delayed show fires; show events and every listener callback put
     * it into their event params.
     */
    private String mTempRequestId;

    /**
     * The callback replaces any earlier one; with a null callback nothing happens, not even a
     * fill. If the first check succeeds, success is reported at once; otherwise checks repeat
     * every 5000 ms on the main looper.
     */
    public void load(final UPInterstitialLoadCallback callback) {
        mAdsCallback = callback;

        if (mAdsCallback != null) {
            // The first check is silent and triggers a fill. The polling checks below do not
            // trigger one.
            if (!isReadyNotBoot(true, true)) {
                // If a poll is already running, a second load only swaps mAdsCallback, and the
                // running poll reports to the new callback because it reads the field at each
                // check.
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper()) {
                        int retryCount = 0;

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            if (UPInterstitialWrapper.this.isReadyNotBoot(true, false) &&
                                    mAdsCallback != null) {
                                mAdsCallback.onLoadSuccessed(mPlacement);
                                // Clearing mHandler ends polling and lets the next load start a
                                // fresh poll with retryCount back at 0.
                                mHandler = null;
                            } else {
                                // Checks run with retryCount 0 through 12, so there are 13 checks
                                // at 5, 10, ... 65 seconds; failure is reported at about 65
                                // seconds after load.
                                if (retryCount >= 12) {
                                    if (mAdsCallback != null) {
                                        mAdsCallback.onLoadFailed(mPlacement);
                                    }

                                    mHandler = null;
                                } else {
                                    retryCount++;

                                    // The null check stops the chain if mHandler was cleared
                                    // between checks.
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(0, 5000);
                                    }
                                }
                            }
                        }
                    };

                    mHandler.sendEmptyMessageDelayed(0, 5000);
                }
            } else {
                if (mAdsCallback != null) {
                    mAdsCallback.onLoadSuccessed(mPlacement);
                }
            }
        }
    }

    protected UPInterstitialLoadCallback mAdsCallback;
    private Handler mHandler;
    private UPInterstitialAdListener mUPInterstitialAdListener;

    /**
     * Logs a user-reported click with the current adapter's unit id and request id, or nulls for
     * both when there is no adapter or placement; the close and show variants below follow the
     * same pattern.
     */
    public void reportILDidClick(String extraString) {
        String unitId = null;
        String requestId = null;

        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
            unitId = mInterstitialAdapter.getPlacement().unitId;
            requestId = mInterstitialAdapter.getRequestId();
        }

        AdsLogger.logUserClick(mPlacement, unitId, extraString, requestId);
    }

    public void reportILDidClose(String extraString) {
        String unitId = null;
        String requestId = null;

        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
            unitId = mInterstitialAdapter.getPlacement().unitId;
            requestId = mInterstitialAdapter.getRequestId();
        }

        AdsLogger.logUserClose(mPlacement, unitId, extraString, requestId);
    }

    public void reportILDidShow(String extraString) {
        String unitId = null;
        String requestId = null;

        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
            unitId = mInterstitialAdapter.getPlacement().unitId;
            requestId = mInterstitialAdapter.getRequestId();
        }

        AdsLogger.logUserShow(mPlacement, unitId, extraString, requestId);
    }

    public void setUpInterstitialAdListener(UPInterstitialAdListener listener) {
        mUPInterstitialAdListener = listener;
    }

    /**
     * Showing is asynchronous: after the config resolves, the ad is played after a delay drawn
     * uniformly between cacheTime and expireTime, for example cacheTime 1000 and expireTime 3000
     * with random 0.25 give 1000 + 2000 * 0.25 = 1500.
     */
    public void show() {
        if (initConfig()) {
            // For the "boot" unit id the handler is initialized before the delay, and only if it
            // was fetched earlier.
            if ("boot".equals(mConfig.getUnitId())) {
                if (mRequest != null && mContext != null && mContext.get() != null) {
                    mRequest.init(mContext.get());
                }
            }

            long cacheTime = mConfig.getCacheTime();
            long showDelayTime = cacheTime + (long) ((mConfig.getExpireTime() - cacheTime) * Math.random());

            AdResourceHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Readiness is checked again when the delay fires, triggering no fill,
                        // because the adapter may have changed while waiting. If the check fails,
                        // nothing is shown and no callback fires.
                        if (UPInterstitialWrapper.this.isReadyNotBoot(true, false) && mInterstitialAdapter != null) {
                            // Captured before playAd, so the prepare and status events and later
                            // listener callbacks share this id.
                            mTempRequestId = mInterstitialAdapter.getRequestId();

                            DebugLog.logDebug("UPInterstitialWrapper 插屏广告" + mPlacement + "展示, 联盟：" +
                                    mInterstitialAdapter.getPlacement().adUnionName);
                            // The adapter's placement name is overwritten with this wrapper's
                            // placement, so later reporting names the caller's placement.
                            mInterstitialAdapter.getPlacement().placement = mPlacement;

                            // Each report has its own try block so that a failed report does not
                            // stop the ad from playing.
                            try {
                                HashMap<String, String> eventParams = new HashMap<String, String>();
                                if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                                        mInterstitialAdapter.getPlacement().unitId != null) {
                                    eventParams.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                            HttpConstants.ENCODING));
                                }
                                eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                eventParams.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                eventParams.put(AdConstants.KEY_AFF_NAMES, getReadyAffNames());
                                ReportManager.getInstance()
                                        .setEventName(AdConstants.EVENT_SHOW_PREPARE)
                                        .addParams(eventParams).send();
                            } catch (Throwable throwable) {

                            }

                            try {
                                HashMap<String, String> params = new HashMap<String, String>();
                                if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                                        mInterstitialAdapter.getPlacement().unitId != null) {
                                    params.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                            HttpConstants.ENCODING));
                                }
                                params.put(AdConstants.KEY_PRIORITY, "" + mInterstitialAdapter.getPriority());
                                params.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                params.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                ReportManager.getInstance()
                                        .setEventName(AdConstants.EVENT_SHOW_STATUS)
                                        .addParams(params).send();
                            } catch (Throwable throwable) {

                            }

                            final Context context = UPAdsSdk.getContext();
                            // When the user must be asked, the notify activity is started with
                            // NEW_TASK because the SDK context may not be an Activity; either
                            // answer plays the ad and stores that status.
                            if (!AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                                playAd();
                            } else {
                                // The callback is set before the activity starts so it is in place
                                // when the activity reports the user's choice.
                                UPAccessPrivacyInfoNotifyActivity.setCallback(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
                                    @Override
                                    public void onAccessPrivacyInfoAccepted() {
                                        playAd();
                                        UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                    }

                                    @Override
                                    public void onAccessPrivacyInfoDefined() {
                                        playAd();
                                        UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                    }
                                });

                                Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    } catch (Throwable throwable) {

                    }
                }
            }, showDelayTime);
        }
    }

    private BaseAdListener mBaseAdListener;

    /**
     * Looks up the key made of AdType.INTERSTITIAL, "_" and the placement, or the unified
     * placement when unified config is on, and falls back to the default placement key; for
     * placement "main" the first key is the interstitial type followed by "_main". When every
     * lookup fails, each call sends a config-missing event and logs a warning.
     */
    private boolean initConfig() {
        if (!AdConfigManager.useUnifiedConfig) {
            mConfig = AdConfigManager.getInstance().getConfig(AdType.INTERSTITIAL + "_" + mPlacement);
        } else {
            mConfig = AdConfigManager.getInstance().getConfig(AdType.INTERSTITIAL + "_" + AdConstants.UNIFIED_PLACEMENT);
        }

        if (mConfig == null) {
            DebugLog.logDebug("UPInterstitialWrapper not found AD placement: " + mPlacement + ", will check default config.");
            mConfig = AdConfigManager.getInstance().getConfig(AdType.INTERSTITIAL + "_" +  AdConstants.DEFAULT_PLACEMENT);
        }

        if (mConfig == null) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put(AdConstants.KEY_REASON, AdConstants.VALUE_CONFIG_MISSING);
            eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
            ReportManager.getInstance()
                    .setEventName(AdConstants.EVENT_CONFIG_MISSING)
                    .addParams(eventParams).send();
            DebugLog.logWarn("UPInterstitialWrapper not dound any AD placement:" + mPlacement + ", please check your ad-config. ");
            // The load-failure log is written only in debug builds; mTempRequestId may still be
            // null here.
            if (DebugFlags.isDebug()) {
                AdsLogger.logLoadFailure(false, mPlacement, null,
                        mPlacement + " is not exist, can't load any ad.", mTempRequestId);
            }
            return false;
        }

        return true;
    }

    /**
     * Same lookup and fallback as initConfig but with no event or warning, for the constructors,
     * where a missing config is not yet an error.
     */
    private boolean initConfigNoReport() {
        if (!AdConfigManager.useUnifiedConfig) {
            mConfig = AdConfigManager.getInstance().getConfig(AdType.INTERSTITIAL + "_" + mPlacement);
        } else {
            mConfig = AdConfigManager.getInstance().getConfig(AdType.INTERSTITIAL + "_" + AdConstants.UNIFIED_PLACEMENT);
        }

        if (mConfig == null) {
            DebugLog.logDebug("UPInterstitialWrapper not found AD placement: " + mPlacement + ", will check default config.");
            mConfig = AdConfigManager.getInstance().getConfig(AdType.INTERSTITIAL + "_" +  AdConstants.DEFAULT_PLACEMENT);
        }

        return mConfig != null;
    }

    /**
     * A frequency controller, when present, blocks loading until its interval has passed since SDK
     * init: with an interval of 30000 ms, a call 20000 ms after init returns false and a call at
     * 30000 ms proceeds. Readiness then needs a non-null adapter that is both available and ready.
     */
    private boolean isReadyNotBoot(boolean silent, boolean triggerFill) {
        boolean readyForLoad = false;
        try {
            if (initConfig()) {
                if (mContext == null || mContext.get() == null) {
                    logIsReadyResult(silent, false, "context is null");
                    return false;
                }

                FrequencyController frequencyController = mConfig.getFrequencyController();
                if (frequencyController == null || (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()) >=
                        frequencyController.getIntervalMs()) {
                    // The controller's config key is passed to the handler as the load purpose, or
                    // null when there is no controller.
                    String purpose = frequencyController == null ? null : frequencyController.getConfigKey();
                    mRequest = AdFactory.getHandler(mConfig);
                    // The adapter field is replaced even with null, so a failed check drops the
                    // adapter an earlier check found; show relies on this second check.
                    mInterstitialAdapter = mRequest.load(mContext.get(), purpose, triggerFill);
                    readyForLoad = (mInterstitialAdapter != null && mInterstitialAdapter.isAvailable() &&
                            mInterstitialAdapter.isReady());

                    // Only non-silent checks, such as the public isReady, also apply
                    // FrequencyHelper.canShow; load polling and the delayed show skip it.
                    if (!silent) {
                        readyForLoad = readyForLoad && FrequencyHelper.canShow(mConfig);
                    }

                    logIsReadyResult(silent, readyForLoad, "load result");
                    return readyForLoad;
                } else {
                    logIsReadyResult(silent, false, "trigger not time to show");
                    return false;
                }
            } else {
                logIsReadyResult(silent, false, "config init failed");
                return false;
            }
        } catch (Throwable throwable) {
            logIsReadyResult(silent, false, "exception happened");
        }

        return false;
    }

    /** 上一次结果为 false 的时间 */
    private long mReadyFalseMills;

    /** 上一次结果为 true 的时间 */
    private long mReadyTrueMills;

    /**
     * Reports only non-silent checks, and only while the adapter registry is enabled. Each outcome
     * has its own timestamp, so a repeat of the same result within 3000 ms is dropped but a change
     * is sent at once: false at 0 is sent, false at 1000 is dropped, true at 1500 is sent, false
     * at 3200 is sent.
     */
    private void logIsReadyResult(boolean silent, boolean readyForLoad, String msg) {
        if (!silent && AdAdapterRegistry.getInstance().isEnabled() &&
                (readyForLoad || (System.currentTimeMillis() - mReadyFalseMills) >= 3000) &&
                (!readyForLoad || (System.currentTimeMillis() - mReadyTrueMills) >= 3000)) {
            if (readyForLoad) {
                mReadyTrueMills = System.currentTimeMillis();
            } else {
                mReadyFalseMills = System.currentTimeMillis();
            }

            try {
                HashMap<String, String> eventParams = new HashMap<String, String>();
                eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
                eventParams.put(AdConstants.KEY_RESULT, !readyForLoad ? "0" : "1");
                // Unit id and request id are attached only to a positive result, when an adapter
                // was found.
                if (readyForLoad && mInterstitialAdapter != null) {
                    if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                            mInterstitialAdapter.getPlacement().unitId != null) {
                        eventParams.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                HttpConstants.ENCODING));
                    }
                    eventParams.put(AdConstants.KEY_REQUEST_ID, mInterstitialAdapter.getRequestId());
                }
                eventParams.put(HttpConstants.KEY_MESSAGE, msg);
                ReportManager.getInstance()
                        .setEventName(AdConstants.EVENT_IS_READY)
                        .addParams(eventParams).send();
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * Built once and reused for every adapter this wrapper shows, so each callback reads the
     * current fields at the time of the event, not at creation.
     */
    private BaseAdListener getBaseAdListener() {
        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {
                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdClicked() {
                    DebugLog.logDebug(AdConstants.LOG_CLICK_PREFIX + mPlacement);

                    if (mUPInterstitialAdListener != null) {
                        mUPInterstitialAdListener.onClicked();
                    }

                    if (AdConfigManager.getInstance().reportClickEnabled && mInterstitialAdapter != null) {
                        AdStorage.getInstance().recordClick(mInterstitialAdapter.getPlacement().getName(), mTempRequestId,
                                mInterstitialAdapter.getPlacement().unitId);
                    }

                    String unitId = null;
                    String requestId = null;

                    if (DebugFlags.isDebug()) {
                        String clickMsg = AdConstants.MSG_CLICKED + (mUPInterstitialAdListener != null);
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
                            unitId = mInterstitialAdapter.getPlacement().unitId;
                            requestId = mInterstitialAdapter.getRequestId();
                        }
                        AdsLogger.logAdClick(mPlacement, unitId, clickMsg, requestId);
                    }

                    try {
                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                                mInterstitialAdapter.getPlacement().unitId != null) {
                            eventParams.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                    HttpConstants.ENCODING));
                        }
                        eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
                        eventParams.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                        ReportManager.getInstance()
                                .setEventName(AdConstants.EVENT_CLICKED)
                                .addParams(eventParams).send();
                    } catch (Throwable throwable) {

                    }
                }

                @Override
                public void onAdClosed() {
                    DebugLog.logDebug("UPInterstitialWrapper onAdClosed: " + mPlacement);
                    AdResourceHelper.removeCallbacks(mOpenFailRunnable);

                    String unitId = null;
                    String requestId = null;

                    try {
                        final Context context = UPAdsSdk.getContext().getApplicationContext();

                        if (mUPInterstitialAdListener != null) {
                            mUPInterstitialAdListener.onClosed();
                        }

                        if (DebugFlags.isDebug()) {
                            String closeMsg = "InterstitialAd onClosed() is called: " + (mUPInterstitialAdListener != null);
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
                                unitId = mInterstitialAdapter.getPlacement().unitId;
                                requestId = mInterstitialAdapter.getRequestId();
                            }
                            AdsLogger.logAdClose(mPlacement, unitId, closeMsg, requestId);
                        }

                        // The dialog is considered only when a context reference and a ready
                        // config exist.
                        if (mContext != null && mConfig != null && mConfig.isReady()) {
                            if (!DateUtils.isToday(PrefsStore.getLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS))) {
                                // The time is stored before the activity starts, so a launch that
                                // throws still counts for today.
                                PrefsStore.putLong(context,
                                        KEY_SHOW_AD_REMOVE_MSG_MILLS,
                                        System.currentTimeMillis());
                                Intent intent = new Intent(context, UPInterstitialDialogActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }

                        try {
                            HashMap<String, String> eventParams = new HashMap<String, String>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                                    mInterstitialAdapter.getPlacement().unitId != null) {
                                eventParams.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                        HttpConstants.ENCODING));
                            }
                            eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
                            eventParams.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance()
                                    .setEventName(AdConstants.EVENT_CLOSED)
                                    .addParams(eventParams).send();
                        } catch (Throwable throwable) {

                        }

                        // The adapter is destroyed only after the reports above have read its unit
                        // id and request id.
                        if (mInterstitialAdapter != null) {
                            try {
                                mInterstitialAdapter.destroy();
                                mInterstitialAdapter = null;
                            } catch (Throwable throwable) {

                            }
                        }

                        if (mRequest != null && mContext != null && mContext.get() != null) {
                            // The handler is initialized again 60000 ms after the close; the
                            // context is read when the runnable runs, not now.
                            AdResourceHelper.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRequest.init(mContext.get());
                                }
                            }, 60000);
                        }
                    } catch (Throwable ignore) {

                    }
                }

                @Override
                public void onAdOpened() {
                    DebugLog.logDebug("UPInterstitialWrapper onAdOpened: " + mPlacement);
                    AdResourceHelper.removeCallbacks(mOpenFailRunnable);

                    if (mUPInterstitialAdListener != null) {
                        mUPInterstitialAdListener.onDisplayed();
                    }

                    String unitId = null;
                    String requestId = null;

                    if (DebugFlags.isDebug()) {
                        String readyMsg = AdConstants.MSG_OPENED + (mUPInterstitialAdListener != null);
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
                            unitId = mInterstitialAdapter.getPlacement().unitId;
                            requestId = mInterstitialAdapter.getRequestId();
                        }

                        AdsLogger.logAdEvent(mPlacement, unitId, readyMsg, requestId);
                    }

                    try {
                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                                mInterstitialAdapter.getPlacement().unitId != null) {
                            eventParams.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                    HttpConstants.ENCODING));
                        }
                        eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
                        eventParams.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                        ReportManager.getInstance()
                                .setEventName(AdConstants.EVENT_OPENED)
                                .addParams(eventParams).send();
                    } catch (Throwable throwable) {
                        DebugLog.logError(throwable.getMessage());
                    }
                }

                @Override
                public void onAdOpenFail(String reason) {
                    DebugLog.logDebug("UPInterstitialWrapper onAdOpenFail: " + mPlacement);
                    AdResourceHelper.removeCallbacks(mOpenFailRunnable);

                    String unitId = null;
                    String requestId = null;

                    if (DebugFlags.isDebug()) {
                        String openFailMsg = AdConstants.MSG_OPEN_FAILED + (mUPInterstitialAdListener != null);
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
                            unitId = mInterstitialAdapter.getPlacement().unitId;
                            requestId = mInterstitialAdapter.getRequestId();
                        }

                        AdsLogger.logAdEvent(mPlacement, unitId, openFailMsg, requestId);
                    }

                    try {
                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null &&
                                mInterstitialAdapter.getPlacement().unitId != null) {
                            eventParams.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(mInterstitialAdapter.getPlacement().unitId,
                                    HttpConstants.ENCODING));
                        }
                        eventParams.put(AdConstants.KEY_PLACEMENT, mPlacement);
                        eventParams.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                        ReportManager.getInstance()
                                .setEventName(AdConstants.EVENT_OPEN_FAILED)
                                .addParams(eventParams).send();
                    } catch (Throwable throwable) {
                        DebugLog.logError(throwable.getMessage());
                    }
                }
            };
        }

        return mBaseAdListener;
    }

    /**
     * Gives the adapter a new request id, attaches the shared listener, shows the ad and arms the
     * open-failure timer; the frequency record and the handler's show notice run even when there
     * is no adapter.
     */
    private void playAd() {
        String unitId = null;
        String requestId = null;
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.generateRequestId();
            mInterstitialAdapter.setLoader(getBaseAdListener());
            mInterstitialAdapter.show();
            // If none of the open, close or open-fail callbacks cancels it within 2000 ms, the
            // timer reports an open failure.
            AdResourceHelper.postDelayed(mOpenFailRunnable, 2000);

            if (DebugFlags.isDebug()) {
                if (mInterstitialAdapter != null && mInterstitialAdapter.getPlacement() != null) {
                    unitId = mInterstitialAdapter.getPlacement().unitId;
                    requestId = mInterstitialAdapter.getRequestId();
                }
                AdsLogger.logAdShow(mPlacement, unitId, AdConstants.MSG_SHOW, requestId);
            }
        }

        FrequencyHelper.recordShown(mConfig);

        if (mRequest != null) {
            mRequest.show(mInterstitialAdapter, mTempRequestId);
        }
    }

    /**
     * Joins the handler's keys by putting "|||" before each key and then dropping the first three
     * characters: keys a and b give "|||a|||b", then "a|||b"; an empty set gives "". HashSet order
     * is unspecified, so the key order can vary.
     */
    private String getReadyAffNames() {
        HashSet<String> keys = mRequest.getKeys();

        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            sb.append("|||");
            sb.append(key);
        }

        if (sb.length() >= 3) {
            return sb.substring(3);
        }

        return "";
    }

    /**
     * A single instance, so removeCallbacks in each listener callback can cancel exactly the
     * runnable that playAd posted.
     */
    private Runnable mOpenFailRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAdListener listener = getBaseAdListener();
            if (listener != null) {
                listener.onAdOpenFail("No ad activity showed in past 2 seconds");
            }
        }
    };
}
