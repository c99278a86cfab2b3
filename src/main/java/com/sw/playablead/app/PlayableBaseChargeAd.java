/*
 * Wraps a ChargeAdEngine behind a per-instance ad object. The constructor checks device support,
 * initialises the shared reporting and SDK services, and builds an engine bound to this instance's
 * affkey, userId and adType. Each public call then forwards to that engine with userId as the key,
 * and listeners are registered with AdEventReporter under the same key. When the device is
 * unsupported, the constructor stops early and the methods return no-op or false results.
 * destroy() stops the engine and drops it, after which the query methods fall back to their empty
 * defaults.
 */
package com.sw.playablead.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.sw.playablead.business.charge.ChargeAdEngine;
import com.sw.playablead.business.AppContext;
import com.sw.playablead.business.util.PlayableLog;
import com.sw.playablead.business.BaseAd;
import com.sw.playablead.business.PlayableAdEngine;
import com.sw.playablead.business.AdEventReporter;
import com.up.ads.UpBaseSdk;

import java.util.HashMap;
import java.util.Map;

abstract class PlayableBaseChargeAd extends BaseAd {
    protected boolean isSupported;

    protected PlayableAdEngine playableADEngine;
    protected String userId;
    protected String affkey;
    protected int adType;

    PlayableBaseChargeAd(Context context, int adType, String affkey, boolean isTest) {

        // When support is false, the later fields keep their defaults (null engine, null userId),
        // which is why the methods test isSupported before touching them.
        this.isSupported = isSupport(context);
        if (!this.isSupported) {
            printUnSupportLog();
            return;
        }

        AdEventReporter.getInstance().init(context);
        UpBaseSdk.init(context, isTest);
        UpDecode.initWithContext(context);

        this.adType = adType;

        // The object's own string form becomes the key that ties this instance to its engine state
        // and its registered listener.
        this.userId = this.toString();

        this.affkey = affkey;

        this.playableADEngine = new ChargeAdEngine(affkey, userId, adType);

        // Must run after userId is assigned, since setEnv passes userId on to BaseAd.
        this.setEnv(isTest);
    }


    private void release() {
        if (!this.isSupported) {
            return;
        }
        AdEventReporter.getInstance().unregister(userId);
        if (this.playableADEngine != null) {
            this.playableADEngine.stop();
        }

        // With the engine gone, isReady and isValid return false, getOfferInfo returns an empty
        // map, show does nothing and load only logs.
        this.playableADEngine = null;
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        if (!this.isSupported) {
            return;
        }
        this.release();
    }

    public Map<String, Object> getOfferInfo() {
        // Returns a fresh empty map instead of querying the engine when the device is unsupported
        // or after destroy().
        return this.isSupported && this.playableADEngine != null ? this.playableADEngine.getOfferInfo(this.userId) : new HashMap<String, Object>();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    public boolean isReady() {
        boolean isReady = false;
        if (this.isSupported && this.playableADEngine != null) {
            isReady = this.playableADEngine.isReady(this.userId);
        }

        return this.isSupported && isReady;
    }

    public boolean isValid() {
        boolean isValid = false;
        if (this.isSupported && this.playableADEngine != null) {
            isValid = this.playableADEngine.isValid(this.userId);
        }

        return this.isSupported && isValid;
    }

    public void load() {
        if (!this.isSupported) {
            return;
        }
        PlayableLog.log("广告位" + this.affkey + "：调用load()...", true);

        // An empty affkey or a destroyed engine skips loading and only writes a log line.
        if (!TextUtils.isEmpty(this.affkey) && this.playableADEngine != null) {
            this.playableADEngine.load(this.userId, this.adType, true);
        } else {
            PlayableLog.log("广告位" + this.affkey + "：affkey不能为空!", true);
        }
    }

    protected void setAdListener(PlayableAdListener listener) {
        if (!this.isSupported) {
            return;
        }
        if (listener == null) {
            PlayableLog.log("广告位" + this.affkey + "：设置的回调为空!", true);
            AdEventReporter.getInstance().unregister(this.userId);
            return;
        }

        AdEventReporter.getInstance().register(this.userId, listener);

        // 当监听设置时，已经加载好（可播）则立即回调 onLoaded
        if (this.isReady()) {
            Bundle params = new Bundle();
            params.putString("eventAction", "com.sw.playablead.loaded");
            AdEventReporter.getInstance().sendEvent(AppContext.getContext(), this.userId, params);
        }
    }

    public void setDebug(boolean debug) {
        if (!this.isSupported) {
            return;
        }
        PlayableLog.setDebug(debug);
    }

    public void setEnv(boolean isPublishEvn) {
        super.setEnv(this.userId, isPublishEvn);
    }

    public void show() {
        // This check covers both an unsupported device, where the engine was never built, and an
        // ad that has already been destroyed.
        if (this.playableADEngine == null) {
            return;
        }
        if (!this.isSupported) {
            return;
        }

        this.playableADEngine.show(this.userId, this.adType);
    }
}
