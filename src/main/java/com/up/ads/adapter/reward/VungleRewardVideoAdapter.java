/*
 * Adapts Vungle rewarded placements to the reward adapter interface. The SDK must be initialized
 * once per process before any placement loads. The first load starts Vungle.init, and loads
 * arriving while it runs are queued in waitingForInit. The init callback sets consent and then
 * loads the starter's placement and each queued one, or reports the init error to all of them.
 * Once the SDK is initialized, a load either reports an already playable placement at once or
 * calls Vungle.loadAd. Playback events are filtered by placement id and forwarded to the loader.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.List;

public class VungleRewardVideoAdapter extends BaseRewardAdapter {

    /**
     * Version label passed with the consent status after a successful init.
     */
    private static String consentVersion = "1.0.0";
    private Context context;
    private String appId;
    private String placementId;
    private AdLoadCallback callback;
    /**
     * Set by the load that starts init and cleared on init error. While it is set, other loads
     * queue instead of starting a second init.
     */
    private static boolean initInProgress = false;
    /** Adapters whose load arrived while init was running; the init callback ends their loads. */
    private static final List<VungleRewardVideoAdapter> waitingForInit = new ArrayList<>();

    private VungleRewardVideoAdapter(Context context) {
        // Only the application context is kept, so the adapter holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static VungleRewardVideoAdapter create(Context context) {
        return new VungleRewardVideoAdapter(context);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void destroy() {
    }

    @Override
    public String getType() {
        return AdNetwork.VUNGLE.getName();
    }

    @Override
    public boolean isReady() {
        // placementId is set by load, so before the first load this passes null to the SDK.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        if (config == null) return;
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.placementId)) {
            return;
        }
        this.callback = loadCallback;
        // The ids are copied from config so that the init callback and loadAdInternal use this
        // load's values.
        appId = config.appId;
        placementId = config.placementId;

        try {
            // An initialized SDK with a playable placement reports success at once.
            // clearLoadDuration stands in for the markLoadStart and notifyLoaded pair because no
            // request is made.
            if (Vungle.isInitialized() && isReady()) {
                super.clearLoadDuration();
                if (loadCallback != null) {
                    loadCallback.onAdLoaded(config.getPlacement());
                }
                return;
            }

            if (!Vungle.isInitialized()) {
                // A load that arrives while init is running waits for it: the init callback of
                // the first caller loads its placement too, or reports the failure to it.
                if (initInProgress) {
                    waitingForInit.add(this);
                } else {
                    initInProgress = true;
                    Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                        @Override
                        public void onSuccess() {
                            // 初始化成功之后设置GDPR状态
                            try {
                                // A failure while setting consent is swallowed, so the placements
                                // still load.
                                boolean accepted = AccessPrivacyInfoManager.isPrivacyInfoAccepted(VungleRewardVideoAdapter.this.context);
                                Vungle.updateConsentStatus(accepted ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, consentVersion);
                            } catch (Throwable ignore) {

                            }
                            // The starting adapter loads first, then each queued adapter in
                            // arrival order. The queue is then emptied so that a later init does
                            // not reload them.
                            loadAdInternal();
                            for (VungleRewardVideoAdapter waiting : waitingForInit) {
                                waiting.loadAdInternal();
                            }
                            waitingForInit.clear();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Clearing the flag lets the next load retry init. Each queued adapter
                            // receives the error through its own callback and config.
                            initInProgress = false;
                            if (callback != null) {
                                callback.onAdLoadFailed(config.getPlacement(), "VungleRewardVideoAdapter init failed, throwable: " + throwable);
                            }
                            for (VungleRewardVideoAdapter waiting : waitingForInit) {
                                if (waiting.callback != null) {
                                    waiting.callback.onAdLoadFailed(waiting.config.getPlacement(), "VungleRewardVideoAdapter init failed, throwable: " + throwable);
                                }
                            }
                            waitingForInit.clear();
                        }

                        @Override
                        public void onAutoCacheAdAvailable(String s) {
                            // Auto-cached ads are reported to the adapter that started init, named
                            // adUnionName + "_" + the placement id, so union "v" with placement
                            // "p1" gives "v_p1".
                            VungleRewardVideoAdapter.super.clearLoadDuration();
                            if (callback != null) {
                                callback.onAdLoaded(config.adUnionName + "_" + s);
                            }
                        }
                    });
                }
            } else {
                // The SDK is initialized but the placement is not yet playable, so the placement
                // is requested directly.
                loadAdInternal();
            }
        } catch (Throwable e) {
            // An exception thrown synchronously by any SDK call above ends the load as failed.
            if (callback != null) {
                callback.onAdLoadFailed(config.getPlacement(), "VungleRewardVideoAdapter init exception: " + e);
            }
        }
    }

    @Override
    public boolean supportsPreload() {
        return true;
    }

    private void loadAdInternal() {
        try {
            // Timing starts here, so for a queued load the time spent waiting for init is not
            // counted.
            super.markLoadStart();
            Vungle.loadAd(placementId, sdkLoadCallback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onAdLoadFailed(config.getPlacement(), "VungleRewardVideoAdapter failed, throwable: " + e);
            }
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            onShowStart();
            // A default AdConfig is used for each play.
            Vungle.playAd(placementId, new AdConfig(), playCallback);
        }
    }

    LoadAdCallback sdkLoadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String s) {
            VungleRewardVideoAdapter.super.notifyLoaded();
            if (callback != null) {
                callback.onAdLoaded(config.adUnionName + "_" + s);
            }
        }

        @Override
        public void onError(String s, Throwable throwable) {
            if (callback != null) {
                callback.onAdLoadFailed(config.adUnionName + "_" + s, "VungleRewardVideoAdapter failed, throwable: " + throwable);
            }
        }
    };

    PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String s) {
            // Events for other placements are ignored, so only this adapter's placement reaches
            // its loader.
            if (s.equals(placementId)) {
                if (loader != null) {
                    loader.onAdOpened();
                }
            }
        }

        @Override
        public void onAdEnd(String s, boolean complete, boolean isCTATriggered) {
            if (s.equals(placementId)) {
                if (loader != null) {
                    // A call to action during playback is reported as a click before the close.
                    // For example complete=false with isCTATriggered=true still gives onAdClicked
                    // and then onAdClosed.
                    if (isCTATriggered) {
                        loader.onAdClicked();
                    }
                    loader.onAdClosed();
                }
            }
        }

        @Override
        public void onError(String s, Throwable throwable) {

        }
    };
}
