/*
 * Runs one rewarded-video placement: it resolves the placement's config, gets a loaded adapter
 * from the handler AdFactory builds, shows it (after a privacy prompt when one is needed), and
 * turns the adapter's callbacks into reward or no-reward results for the app listener and for
 * reported events. load checks readiness at once and, failing that, polls isReady on the main
 * looper every 5 seconds. show does its work in a runnable posted through AdResourceHelper and
 * captures the adapter, its unit and its request id; playAd then attaches one shared
 * BaseAdListener and starts a 2-second open watchdog. The listener callbacks read the fields that
 * show and playAd set, so those calls must run before the ad opens. initConfig re-reads mConfig
 * and mPlacement on every call.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.reward.BaseRewardAdapter;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.storage.AdStorage;
import com.up.ads.decode.AdConstants;
import com.up.ads.model.AdConfigManager;
import com.up.ads.model.RewardVideoAd;
import com.up.ads.frequency.FrequencyHelper;
import com.up.ads.frequency.FrequencyController;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.factory.AdHandler;
import com.up.ads.factory.AdFactory;
import com.up.ads.debug.DebugLogger;
import com.up.ads.debug.DebugMode;
import com.up.ads.foreground.ActivityTracker;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.DebugLog;
import com.up.ads.config.HttpConstants;
import com.up.ads.identity.ReportManager;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 激励视频
 *
 */
public class RewardVideoWrapper {

    /**
     * Adapter returned by the latest mRequest.load in isReady. Each readiness check on a rewarded
     * config replaces it, and show, playAd and the listener callbacks all act on whichever adapter
     * is current.
     */
    private BaseRewardAdapter mRewardVideoAdapter;
    /**
     * Built lazily once by getBaseAdListener and reused for every show. Its per-show fields
     * survive between shows and are reset in onAdOpened.
     */
    private BaseAdListener mBaseAdListener;
    /**
     * Handler for the current config. isReady rebuilds it on each check of a rewarded config, and
     * the constructor sets it only when a default-placement config exists.
     */
    private AdHandler<BaseRewardAdapter> mRequest;
    /**
     * Set by the constructor, then overwritten by initConfig each time that runs.
     */
    private RewardVideoAd mConfig;

    /**
     * Unit captured at show time. Its placement field is overwritten with the caller's placement,
     * and every reported event below is sent only while it is non-null.
     */
    protected AdUnitInfo mTempAffInfo;

    /**
     * Request id read from the adapter in show. playAd regenerates the adapter's id afterwards, so
     * the events keep the id read here.
     */
    private String mTempRequestId;

    private long mReadyTrueMills;//isReady()接口为true时打印的时间。
    private long mReadyFalseMills;//isReady()接口为false时打印的时间。

    /**
     * Main-looper poll started by load. It is null when no poll is running and is set back to null
     * when a poll ends, which lets a later load start a new one.
     */
    private Handler mHandler;
    /**
     * Callback of the most recent load call. A later load replaces it, so a poll that is already
     * running reports to the newer callback.
     */
    protected UPRewardVideoLoadCallback mAdsCallback;

    /**
     * Set in playAd and cleared by whichever of onAdOpened or onAdOpenFail runs first. As a
     * result, a single play sends either the show-ok event or the show-fail event, not both.
     */
    private boolean mLogShowOk;
    /**
     * mPlacement is the internal placement that initConfig picks. mCpPlacement is the caller's
     * placement passed to show.
     */
    private String mPlacement;
    private String mCpPlacement;


    /**
     * May be null, and every call to it is guarded.
     */
    private UPRewardVideoAdListener mAdListener;

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.mAdListener = listener;
    }

    /**
     * Show debounce. While mWaitingShown is set and less than 15 seconds have passed since the
     * last accepted show call, further show calls are dropped. The flag is cleared on the no-ad
     * path, in playAd, and in onAdOpened and onAdOpenFail.
     */
    private boolean mWaitingShown;
    private long mLastShowClickTime;

    /**
     * Watchdog that playAd posts 2 seconds after starting the ad. Unless onAdOpened, onAdOpenFail,
     * onAdClosed or destroy removes it first, it reports an open failure through the shared
     * listener. That listener sends the show-fail event if mLogShowOk is still set.
     */
    private Runnable mOpenFailRunnable = new Runnable() {
        @Override
        public void run() {
            BaseAdListener baseAdListener = getBaseAdListener();
            if (baseAdListener != null) {
                baseAdListener.onAdOpenFail(
                        "No ad activity showed in past 2 seconds");
            }
        }
    };

    /**
     * Throws on a null activity. It then looks up the default-placement config, builds its
     * handler, and on API 14 or above registers activity lifecycle tracking on the application.
     * Any Throwable in that work is swallowed, so the wrapper can exist with mConfig and mRequest
     * still null; initConfig and isReady fill them later.
     */
    protected RewardVideoWrapper(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        try {

            mConfig = AdConfigManager.getInstance().getConfig(AdType.REWARDVIDEO + "_" + AdConstants.DEFAULT_PLACEMENT);
            if (mConfig != null) {
                mRequest = AdFactory.getHandler(mConfig);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {


                ActivityTracker.registerCallbacks(activity.getApplication());
                ActivityTracker.addListener(new ActivityTracker.ActivityResumeListener() {
                    @Override
                    public void onActivityResumed(String activityName) {

                    }
                });

            }

        } catch (Throwable ignored) {
        }

    }

    /**
     * A null callback returns at once, but it has already cleared mAdsCallback. A poll already
     * running then keeps going and reports to nobody.
     */
    public void load(final UPRewardVideoLoadCallback adsCallback) {

        mAdsCallback = adsCallback;

        if (null == mAdsCallback) {
            return;
        }

        // Fast path: the silent check with triggerFill true may start a fill, and success is
        // reported synchronously.
        if (isReady(true, true)) {
            if (null != mAdsCallback) {

                mAdsCallback.onLoadSuccessed();
            }
        } else {

            // A poll starts only if none is running. Checks run at 5, 10, … seconds, and after 12
            // retries the 13th failed check (about 65 s after load) calls onLoadFailed.
            if (null == mHandler) {
                mHandler = new Handler(Looper.getMainLooper()) {
                    int retryCount = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // triggerFill is false here, so the poll only observes a fill started
                        // earlier and never starts a new one.
                        if (isReady(true, false) && mAdsCallback != null) {
                            mAdsCallback.onLoadSuccessed();
                            // Clearing the handler ends this poll and lets the next load start a
                            // fresh one.
                            mHandler = null;
                        } else {
                            if (retryCount >= 12) {
                                if (null != mAdsCallback) {

                                    mAdsCallback.onLoadFailed();
                                }
                                mHandler = null;
                            } else {
                                retryCount++;
                                // destroy may have cleared mHandler, in which case no further
                                // check is scheduled.
                                if (null != mHandler) {
                                    mHandler.sendEmptyMessageDelayed(0, 5000L);
                                }
                            }
                        }
                    }
                };

                mHandler.sendEmptyMessageDelayed(0, 5000L);

            }

        }


    }

    /**
     * Public form: the result is logged, the frequency cap applies, and a fill may be triggered.
     */
    public boolean isReady() {
        return isReady(false, true);
    }


    /**
     * With silent true, the result is not logged and the frequency cap is skipped; load and show
     * use this form internally. triggerFill is passed through to the request's load.
     */
    public boolean isReady(boolean silent, boolean triggerFill) {

        try {

            Context ctx = UPAdsSdk.getContext();
            // initConfig refreshes mConfig and mPlacement, and reports a config-error event when
            // the config is missing.
            if (initConfig()) {

                if (mConfig.isRewarded()) {

                    // The placement's request is fetched and bound to the current config on every
                    // readiness check.
                    mRequest = AdFactory.getHandler(mConfig);

                    // Warm-up window measured from SDK init. For example, with a warm-up of 30 000
                    // ms, every check in the first 30 s after init calls mRequest.init again
                    // before continuing.
                    boolean isClosedTemporarily = (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < AdAdapterRegistry.getInstance().getWarmupMs(AdType.REWARDVIDEO));

                    if (isClosedTemporarily) {
                        mRequest.init(ctx);
                    }

                    FrequencyController frequency = mConfig.getFrequency();

                    // The frequency interval is also measured from SDK init time. With an interval
                    // of 60 000 ms, every check in the first minute after init returns false
                    // before any load, so mRewardVideoAdapter is not replaced.
                    isClosedTemporarily = (frequency != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < frequency.getIntervalMs());

                    if (isClosedTemporarily) {
                        logIsReadyResult(silent, false, "trigger not time to show");
                        return false;
                    } else {

                        // The day value is null when the config has no frequency controller, and
                        // it is passed through to the load.
                        String value = frequency == null ? null : frequency.getDayValue();

                        mRewardVideoAdapter = mRequest.load(ctx, value, triggerFill);

                        // Ready needs an adapter that reports both loaded and ready. Only
                        // non-silent checks also require FrequencyHelper.canShow, which is why
                        // show does not apply that cap.
                        boolean isReady = mRewardVideoAdapter != null && mRewardVideoAdapter.isLoaded() && mRewardVideoAdapter.isReady();
                        if (!silent) {
                            isReady = isReady && FrequencyHelper.canShow(mConfig);
                        }
                        logIsReadyResult(silent, isReady, "load result");
                        return isReady;
                    }
                } else {

                    // A config that is not rewarded reports ready, so a show takes the no-ad path
                    // and grants the reward directly.
                    logIsReadyResult(silent, true, "config show_ad is false");
                    return true;
                }
            } else {
                logIsReadyResult(silent, false, "config init failed");
                return false;
            }
        } catch (Throwable e) {
            // Any Throwable, including a null mRequest or config field, ends as not ready with an
            // exception description.
            logIsReadyResult(silent, false, "exception happened");
            return false;
        }

    }

    /**
     * Runs only when either preload flag is on, and does nothing until a context and an mRequest
     * exist.
     */
    protected void preloadAd() {

        if (AdConfigManager.getInstance().interstitialPreload || AdConfigManager.getInstance().rewardPreload) {
            Context context = UPAdsSdk.getContext();
            if (context != null && mRequest != null) {
                mRequest.preload(context);
            }
        }

    }

    /**
     * Destroys the current adapter, removes every pending poll message, and cancels the open
     * watchdog. The config, listeners and captured unit are left in place.
     */
    public void destroy() {

        if (null != mRewardVideoAdapter) {
            mRewardVideoAdapter.destroy();
        }
        // A pending load poll and the open-failure watchdog end with the wrapper.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        AdResourceHelper.removeCallback(mOpenFailRunnable);
    }

    /**
     * Returns silently, with no callback, when the config is missing or cpPlacement is empty.
     */
    public void show(final String cpPlacement) {

        if (!initConfig()) {
            return;
        }

        if (TextUtils.isEmpty(cpPlacement)) {
            return;
        }

        // Example: an accepted show at t=0 s sets the flag, a call at t=10 s is dropped, and a
        // call at t=16 s proceeds even if the flag is still set.
        if ((mWaitingShown && (System.currentTimeMillis() - mLastShowClickTime) < 15 * 1000)) {
            return;
        }

        mWaitingShown = true;
        mLastShowClickTime = System.currentTimeMillis();

        // The rest runs in a posted runnable, and any Throwable inside it is swallowed. In that
        // case mWaitingShown stays set and blocks further shows until the 15-second window passes.
        AdResourceHelper.post(new Runnable() {
            @Override
            public void run() {

                try {

                    mCpPlacement = cpPlacement;

                    if (!mConfig.isRewarded()) {//如果配置了不出广告则直接回调回调给媒体
                        // 不出广告时可能从未加载过适配器
                        String requestId = null != mRewardVideoAdapter ? mRewardVideoAdapter.getRequestId() : "";
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put(AdConstants.KEY_AFF_INFO, "");
                        eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                        eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                        eventMap.put(AdConstants.KEY_REQUEST_ID, requestId);

                        // The no-ad event carries an empty aff info and whatever request id is
                        // available.
                        ReportManager.getInstance().setEventName(AdConstants.EVENT_NO_AD_SHOW).addParams(eventMap).send();

                        if (mAdListener != null) {

                            // The reward and close are delivered without any displayed callback,
                            // since no ad is shown.
                            mAdListener.onVideoAdReward();
                            mAdListener.onVideoAdClosed();

                        }
                        if (DebugMode.isDebug()) {
                            DebugLogger.logReward(cpPlacement, getAffinfoJson(), AdConstants.LOG_NO_AD_SHOW, requestId);
                        }
                        mWaitingShown = false;
                        return;
                    }

                    // This silent check skips the frequency cap. When it fails, nothing is
                    // reported and mWaitingShown stays set.
                    if (isReady(true, false) && mRewardVideoAdapter != null) {

                        // Captured before playAd regenerates the adapter's request id.
                        mTempRequestId = mRewardVideoAdapter.getRequestId();
                        mTempAffInfo = mRewardVideoAdapter.getPlacement();

                        //记录下SDK配置上的cpPlacement
                        if (null != mTempAffInfo) {
                            // The caller's placement is recorded on the unit for the events
                            // of this show.
                            mTempAffInfo.placement = mCpPlacement;
                        }

                        // The info and count events are built in separate try blocks, so a failure
                        // building one does not stop the other.
                        try {
                            if (null != mTempAffInfo) {
                                DebugLog.logInfo("视频广告展示," + "联盟：" + mTempAffInfo.adUnionName);
                                HashMap<String, String> eventMap = new HashMap<>();
                                if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                    eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                                }
                                eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                                eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                // A list of the request's keys, joined with "|||" by
                                // getReadyAffNames.
                                eventMap.put(AdConstants.KEY_AFF_NAMES, getReadyAffNames());
                                ReportManager.getInstance().setEventName(AdConstants.EVENT_AD_INFO).addParams(eventMap).send();
                            }
                        } catch (Throwable ignore) {
                        }

                        try {
                            if (null != mTempAffInfo) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                    eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                                }
                                // The count key carries the adapter's priority as text.
                                eventMap.put(AdConstants.KEY_COUNT, "" + mRewardVideoAdapter.getPriority());
                                eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                ReportManager.getInstance().setEventName(AdConstants.EVENT_AD_COUNT).addParams(eventMap).send();

                            }
                        } catch (Throwable ignore) {
                        }

                        final Context context = UPAdsSdk.getContext();

                        // When no privacy prompt is needed, the ad plays at once. Otherwise it
                        // plays from the prompt activity's callback, whichever answer the user
                        // gives.
                        if (!AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            playAd();
                        } else {
                            // The callback is registered before the activity starts so the
                            // activity can find it. The chosen status is stored only after playAd
                            // has run.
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
                            // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a
                            // context that is not an Activity.
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }

                } catch (Throwable throwable) {
                }
            }
        });

    }

    /**
     * The listener is attached before show() so that early callbacks reach it. The frequency
     * record, the debounce reset and the mRequest.show notification run even when there is no
     * adapter.
     */
    private void playAd() {

        if (mRewardVideoAdapter != null) {

            mRewardVideoAdapter.generateRequestId();
            mLogShowOk = true;
            mRewardVideoAdapter.setLoader(getBaseAdListener());
            mRewardVideoAdapter.show();

            // Cancelled by onAdOpened, onAdOpenFail, onAdClosed or destroy, whichever comes first.
            AdResourceHelper.postDelayed(mOpenFailRunnable, 2 * 1000);

            if (DebugMode.isDebug()) {
                DebugLogger.logPlay(mPlacement, getAffinfoJson(), AdConstants.LOG_PLAY, mTempRequestId);
            }
        }
        FrequencyHelper.recordShown(mConfig);
        mWaitingShown = false;
        if (null != mRequest) {
            mRequest.show(mRewardVideoAdapter, mTempRequestId);
        }

    }

    /**
     * Returns the current adapter's unit id, or an empty string when there is no adapter or no
     * unit.
     */
    private String getAffinfoJson() {

        if (null == mRewardVideoAdapter || null == mRewardVideoAdapter.getPlacement()) {
            return "";
        }

        return mRewardVideoAdapter.getPlacement().unitId;
    }


    /**
     * All the reward state lives in this single listener. onAdOpened resets openTime,
     * playFinished, delayRewardEnabled and clicked, and onAdClosed reads them to decide the
     * reward.
     */
    private BaseAdListener getBaseAdListener() {

        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {
                private long openTime = 0L;
                private boolean playFinished = false;
                private boolean delayRewardEnabled = false;
                private boolean clicked = false;

                // Parses the A/B config string for the caller's placement as JSON. The result is
                // true only when the delay-reward key holds the int 1; an empty string, a missing
                // key (optInt gives 0) or a parse error all give false.
                private boolean readDelayRewardEnabled() {
                    try {
                        String abtCfg = UPAdsSdk.getAbtConfigString(mCpPlacement);
                        if (!TextUtils.isEmpty(abtCfg)) {
                            JSONObject json = new JSONObject(abtCfg);
                            return json.optInt(AdConstants.ABT_KEY_DELAY_REWARD) == 1;
                        }
                    } catch (Throwable ignore) {
                    }
                    return false;
                }

                @Override
                public void onAdOpened() {

                    DebugLog.logDebug("UPRewardVideoWrapper onAdOpened");
                    // The ad opened, so the open-failure watchdog must not fire.
                    AdResourceHelper.removeCallback(mOpenFailRunnable);

                    // Start of the watch, used at close to measure the watched seconds.
                    openTime = System.currentTimeMillis();
                    playFinished = false;
                    // Read afresh on each open, using the caller placement current at that moment.
                    delayRewardEnabled = readDelayRewardEnabled();
                    clicked = false;

                    if (mAdListener != null) {
                        mAdListener.onVideoAdDisplayed();
                    }
                    if (DebugMode.isDebug()) {
                        DebugLogger.logShow(mPlacement, getAffinfoJson(), AdConstants.LOG_SHOW_OK, mTempRequestId);
                    }
                    try {
                        // Only the first open after playAd sends the show-ok event.
                        if (null != mTempAffInfo && mLogShowOk) {
                            mLogShowOk = false;
                            HashMap<String, String> eventMap = new HashMap<>();
                            if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                            }
                            eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                            eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                            eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance()
                                    .setEventName(AdConstants.EVENT_SHOW_OK)
                                    .addParams(eventMap)
                                    .send();
                        }
                    } catch (Throwable ignore) {
                    } finally {
                        // Runs in finally, so the debounce clears even if building the event
                        // throws.
                        mWaitingShown = false;
                    }

                }

                @Override
                public void onAdOpenFail(String message) {
                    DebugLog.logDebug("UPRewardVideoWrapper onAdOpenFail");
                    AdResourceHelper.removeCallback(mOpenFailRunnable);

                    // 播放失败
                    playFinished = false;
                    clicked = false;

                    if (DebugMode.isDebug()) {
                        DebugLogger.logShow(mPlacement, getAffinfoJson(), AdConstants.LOG_SHOW_FAIL, mTempRequestId);
                    }
                    try {
                        // This shares mLogShowOk with onAdOpened, so the show-fail event is sent
                        // only if no open was logged for this play.
                        if (null != mTempAffInfo && mLogShowOk) {
                            mLogShowOk = false;
                            HashMap<String, String> eventMap = new HashMap<>();
                            if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                            }
                            eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                            eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                            eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance()
                                    .setEventName(AdConstants.EVENT_SHOW_FAIL).addParams(eventMap).send();
                        }
                    } catch (Throwable ignore) {
                    } finally {
                        mWaitingShown = false;
                    }
                }

                @Override
                public void onAdPlayFinished() {
                    // Read at close only for the networks listed there.
                    playFinished = true;
                }

                @Override
                public void onAdClicked() {

                    // In delay-reward mode, this click alone decides the reward at close.
                    DebugLog.logDebug("UPRewardVideoWrapper onAdClicked");

                    // 标记为已点击
                    clicked = true;

                    if (mAdListener != null) {
                        mAdListener.onVideoAdClicked();
                    }

                    // The click is stored only when click reporting is enabled in the config and a
                    // unit was captured.
                    if (AdConfigManager.getInstance().reportClickEnabled && mTempAffInfo != null) {
                        AdStorage.getInstance().recordClick(mTempAffInfo.getName(), mTempRequestId, mTempAffInfo.unitId);
                    }

                    if (DebugMode.isDebug()) {
                        DebugLogger.logClick(mPlacement, getAffinfoJson(),
                                AdConstants.LOG_CLICK + (mAdListener == null ? "NO" : "YES"), mTempRequestId);
                    }
                    try {
                        if (null != mTempAffInfo) {
                            HashMap<String, String> eventMap = new HashMap<>();
                            if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                            }
                            eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                            eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                            eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                            ReportManager.getInstance()
                                    .setEventName(AdConstants.EVENT_CLICK).addParams(eventMap).send();
                        }
                    } catch (Throwable ignore) {
                    }

                }

                @Override
                public void onAdClosed() {

                    DebugLog.logDebug("UPRewardVideoWrapper onAdClosed");
                    AdResourceHelper.removeCallback(mOpenFailRunnable);

                    // The shown adapter is destroyed at close, and errors from that are ignored.
                    if (mRewardVideoAdapter != null) {
                        try {
                            mRewardVideoAdapter.destroy();
                        } catch (Throwable ignored) {
                        }
                    }

                    if (mRequest != null) {
                        final Context ctx = UPAdsSdk.getContext();
                        if (null != ctx) {

                            // The request is re-initialised 60 seconds after close, using the
                            // context captured now.
                            AdResourceHelper.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRequest.init(ctx);
                                }
                            }, 60 * 1000);

                        }
                    }

                    // The reward decision is posted, so it runs after this callback has returned.
                    AdResourceHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                boolean finished;
                                long videoTime = 0L;

                                // Delay-reward mode: the reward is granted only if the ad was
                                // clicked during this show.
                                if (delayRewardEnabled) {

                                    finished = clicked;

                                } else {

                                    // An openTime of zero or less leaves videoTime at 0. One of
                                    // the two branches below then sets finished in every case, and
                                    // openTime is reset so the value is not reused.
                                    finished = (openTime <= 0);

                                    if (!finished) {
                                        // Milliseconds are converted to whole seconds by
                                        // truncation. For example, an open at 1 000 ms and a close
                                        // at 30 999 ms give 29.999, which becomes 29.
                                        videoTime = (long) ((System.currentTimeMillis() - openTime) * 0.001);
                                        openTime = 0;
                                    }

                                    // For these networks, the reward follows the network's own
                                    // play-finished callback rather than the watched time.
                                    if (mTempAffInfo != null && (mTempAffInfo.adUnionName.equals(AdNetwork.ADMOB.getKey())
                                            || mTempAffInfo.adUnionName.equals(AdNetwork.ADMOB_NEW.getKey())
                                            || mTempAffInfo.adUnionName.equals(AdNetwork.MAIO.getKey())
                                            || mTempAffInfo.adUnionName.equals(AdNetwork.NEND.getKey())
                                            || mTempAffInfo.adUnionName.equals(AdNetwork.PLAYABLEADS.getKey())
                                            || mTempAffInfo.adUnionName.equals(AdNetwork.PLAYABLEADS_INNER.getKey()))) {

                                        finished = playFinished;

                                    } else {

                                        DebugLog.logDebug("UPRewardVideoWrapper 观看时间：" + videoTime + ", 发奖励的最小观看时间：" + mConfig.getRewardTime());

                                        // For other networks, the watched seconds must reach the
                                        // configured reward time. With a reward time of 15, a
                                        // videoTime of 14 gives no reward and 15 gives the reward.
                                        finished = videoTime >= mConfig.getRewardTime();

                                    }

                                }

                                // No reward: the app gets onVideoAdDontReward with the watched
                                // seconds, then a debug log and a no-reward event follow.
                                if (!finished) {

                                    DebugLog.logDebug("UPRewardVideoWrapper 不发奖励, 联盟：" + (mTempAffInfo != null ? mTempAffInfo.adUnionName : ""));

                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdDontReward("Video watched time too short, videoTime : " + videoTime);
                                    }
                                    if (DebugMode.isDebug()) {
                                        DebugLogger.logNoReward(mPlacement, getAffinfoJson(), AdConstants.LOG_NO_REWARD + videoTime + ", limited time: " + mConfig.getRewardTime(), mTempRequestId);
                                    }
                                    try {
                                        if (null != mTempAffInfo) {
                                            HashMap<String, String> eventMap = new HashMap<>();
                                            if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                                eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                                            }
                                            eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                            eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                                            eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                            ReportManager.getInstance()
                                                    .setEventName(AdConstants.EVENT_NO_REWARD).addParams(eventMap).send();
                                        }
                                    } catch (Throwable ignore) {
                                    }

                                } else {

                                    if (mAdListener != null) {
                                        mAdListener.onVideoAdReward();
                                    }
                                    if (DebugMode.isDebug()) {
                                        DebugLogger.logReward(mPlacement, getAffinfoJson(), AdConstants.LOG_REWARD + (mAdListener == null ? "NO" : "YES"), mTempRequestId);
                                    }
                                    try {
                                        if (null != mTempAffInfo) {
                                            HashMap<String, String> eventMap = new HashMap<>();
                                            if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                                eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                                            }
                                            eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                            eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                                            eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                            ReportManager.getInstance()
                                                    .setEventName(AdConstants.EVENT_REWARD).addParams(eventMap).send();
                                        }
                                    } catch (Throwable ignore) {
                                    }

                                }

                                // Closed is always delivered after the reward decision, whichever
                                // way it went.
                                if (mAdListener != null) {
                                    mAdListener.onVideoAdClosed();
                                }
                                if (DebugMode.isDebug()) {
                                    DebugLogger.logClose(mPlacement, getAffinfoJson(), AdConstants.LOG_CLOSE + (mAdListener == null ? "NO" : "YES"), mTempRequestId);
                                }

                                // Unlike the other events, this one sits outside an inner try, so
                                // a failure here is absorbed by the outer catch.
                                if (null != mTempAffInfo) {
                                    HashMap<String, String> eventMap = new HashMap<>();
                                    if (mTempAffInfo != null && null != mTempAffInfo.unitId) {
                                        eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mTempAffInfo.unitId, HttpConstants.CHARSET));
                                    }
                                    eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                    eventMap.put(AdConstants.KEY_CP_PLACEMENT, mCpPlacement);
                                    eventMap.put(AdConstants.KEY_REQUEST_ID, mTempRequestId);
                                    ReportManager.getInstance()
                                            .setEventName(AdConstants.EVENT_CLOSE).addParams(eventMap).send();
                                }
                            } catch (Throwable ignore) {
                            }
                        }
                    });

                }
            };
        }

        return mBaseAdListener;
    }

    /**
     * Called from show only after isReady has rebuilt mRequest for a rewarded config. The key
     * order follows HashSet iteration, so it is not fixed.
     */
    private String getReadyAffNames() {
        HashSet<String> keys = mRequest.getKeys();
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            sb.append("|||").append(key);
        }
        String affNames = "";
        // Drops the leading separator. For example, keys a and b give "|||a|||b" and then "a|||b",
        // while an empty set gives "".
        if (sb.length() >= 3) {
            affNames = sb.substring(3);
        }
        return affNames;
    }

    /**
     * Picks the default or the alternative placement from the unified-config flag each time it
     * runs, so a change to the flag takes effect on the next call.
     */
    private boolean initConfig() {
        if (!AdConfigManager.useUnifiedConfig) {
            mConfig = AdConfigManager.getInstance().getConfig(AdType.REWARDVIDEO + "_" + AdConstants.DEFAULT_PLACEMENT);
            mPlacement = AdConstants.DEFAULT_PLACEMENT;
        } else {
            mConfig = AdConfigManager.getInstance().getConfig(AdType.REWARDVIDEO + "_" + AdConstants.ALT_PLACEMENT);
            mPlacement = AdConstants.ALT_PLACEMENT;
        }

        // A missing config sends a config-error event, logs in debug mode, and makes every caller
        // stop.
        if (null == mConfig) {

            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put(AdConstants.KEY_ERROR, AdConstants.ERROR_CONFIG_MISSING);
            eventMap.put(AdConstants.KEY_PLACEMENT, mPlacement);
            ReportManager.getInstance()
                    .setEventName(AdConstants.EVENT_CONFIG_ERROR).addParams(eventMap).send();

            if (DebugMode.isDebug()) {
                DebugLogger.logInitFail(true, mPlacement, null, mPlacement + " is not exist, can't load any ad.", mTempRequestId);
            }
            return false;
        }

        return true;
    }

    /**
     * Sends at most one is-ready event per result value every 3 seconds. Example: false at t=0 s
     * is sent, false at t=2 s is dropped, and true at t=2 s is still sent.
     */
    private void logIsReadyResult(boolean silent, boolean isReady, String description) {
        // Internal checks (silent = true) never produce an is-ready event.
        if (silent) {
            return;
        }

        if (!AdAdapterRegistry.getInstance().isEnabled()) {
            return;
        }

        // The true and false results use separate timestamps, so throttling one does not affect
        // the other.
        if (!isReady && (System.currentTimeMillis() - mReadyFalseMills) < 3 * 1000) {//防止刷屏
            return;
        }

        if (isReady && (System.currentTimeMillis() - mReadyTrueMills) < 3 * 1000) {//防止刷屏
            return;
        }

        if (isReady) {
            mReadyTrueMills = System.currentTimeMillis();
        } else {
            mReadyFalseMills = System.currentTimeMillis();
        }

        try {
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put(AdConstants.KEY_RESULT, isReady ? "1" : "0");
            // Aff info and request id are added only to ready results that have an adapter.
            if (isReady && mRewardVideoAdapter != null) {

                if (mRewardVideoAdapter != null && mRewardVideoAdapter.getPlacement() != null && mRewardVideoAdapter.getPlacement().unitId != null) {
                    eventMap.put(AdConstants.KEY_AFF_INFO, URLEncoder.encode(mRewardVideoAdapter.getPlacement().unitId, HttpConstants.CHARSET));
                }
                eventMap.put(AdConstants.KEY_REQUEST_ID, mRewardVideoAdapter.getRequestId());
            }
            eventMap.put(HttpConstants.KEY_MESSAGE, description);

            ReportManager.getInstance()
                    .setEventName(AdConstants.EVENT_IS_READY)
                    .addParams(eventMap)
                    .send();
        } catch (Throwable ignore) {
        }

    }

    /**
     * These report methods forward to DebugLogger with the caller placement, the current unit id
     * and the show-time request id. Unlike the other DebugLogger calls in this class, they are not
     * gated by DebugMode.
     */
    public void reportRDRewardClose(final String place) {
        DebugLogger.logRDRewardClose(mCpPlacement, getAffinfoJson(), place, mTempRequestId);
    }

    public void reportRDRewardClick(final String place) {
        DebugLogger.logRDRewardClick(mCpPlacement, getAffinfoJson(), place, mTempRequestId);
    }

    public void reportRDRewardGiven(final String place) {
        DebugLogger.logRDRewardGiven(mCpPlacement, getAffinfoJson(), place, mTempRequestId);
    }

    public void reportRDRewardCancel(final String place) {
        DebugLogger.logRDRewardCancel(mCpPlacement, getAffinfoJson(), place, mTempRequestId);
    }

    /**
     * Same forwarding as the methods above, for plugin show events.
     */
    public void reportPluginShow(final String place) {
        DebugLogger.logPluginShow(mCpPlacement, getAffinfoJson(), place, mTempRequestId);
    }

    public void reportPluginShowDid(final String place) {
        DebugLogger.logPluginShowDid(mCpPlacement, getAffinfoJson(), place, mTempRequestId);
    }

}
