/*
 * Per-instance ad object that delegates to the single shared RecommendedAdEngine. It uses this
 * object's string form as the userId that separates its load, readiness and show state from other
 * instances. The context comes from AppContext and the affkey from the engine, so both must be set
 * up before construction. Listener handling matches the charge variant: a null listener
 * unregisters, and a non-null one receives an immediate loaded event if the ad is already ready.
 */
package com.sw.playablead.app;

import android.os.Bundle;
import android.util.Log;

import com.sw.playablead.business.AppContext;
import com.sw.playablead.business.util.PlayableLog;
import com.sw.playablead.business.BaseAd;
import com.sw.playablead.business.AdEventReporter;
import com.sw.playablead.business.recommend.RecommendedAdEngine;

abstract class PlayableBaseRecommendedAd extends BaseAd {
    protected boolean isSupported;
    protected String affkey;

    protected String userId;
    protected int adType;

    PlayableBaseRecommendedAd(int adType) {
        this.isSupported = this.isSupport(AppContext.getContext());
        if (!this.isSupported) {
            printUnSupportLog();
            return;
        }

        this.userId = this.toString();
        this.adType = adType;
        // Captured once at construction; in this class it appears only in log text, so a later
        // change to the engine's affkey is not reflected here.
        this.affkey = RecommendedAdEngine.getInstance().getAffkey();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    public boolean isReady() {
        // Logs at error level on every call, whatever the result.
        Log.e("PLAYABLE", "isReady isSupported:"+isSupported);
        return this.isSupported && RecommendedAdEngine.getInstance().isReady(this.userId);
    }

    public boolean isValid() {
        return this.isSupported && RecommendedAdEngine.getInstance().isValid(this.userId);
    }

    public void load() {
        if (!this.isSupported) {
            return;
        }
        RecommendedAdEngine.getInstance().load(this.userId, this.adType, true);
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
        if (this.isReady()) {
            Bundle bundle = new Bundle();
            bundle.putString("eventAction", "com.sw.playablead.loaded");
            AdEventReporter.getInstance().sendEvent(AppContext.getContext(), this.userId, bundle);
        }
    }

    public void show() {
        if (!this.isSupported) {
            return;
        }
        RecommendedAdEngine.getInstance().show(this.userId, this.adType);
    }

}
