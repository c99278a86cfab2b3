/*
 * A singleton routes every playable event to the listener of the ad it belongs to. Ads register
 * under a userId, and engines send events by that userId directly. The playable screen reports by
 * playable instead, and shownBy maps each playable back to its userId. Delivery is posted to the
 * main thread and the listener is looked up there, so an unregister before it runs drops the
 * event. The reportX methods never touch listeners; they post a request with no callback to the
 * event path.
 */
package com.sw.playablead.business;

import android.content.Context;
import android.os.Bundle;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableRewardListener;
import com.sw.playablead.http.PlayableRequest;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.up.ads.identity.AdResourceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event bus between the playable screen, the engines and the public ad objects: each ad
 * registers its listener under its userId, and an event (its "eventAction") reaches that listener
 * on the main thread. The screen's reports name the playable; the ad that showed it is found
 * through the binding made at show time. The reportX calls send statistics to the server.
 */
public class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    /**
     * Maps each userId to its listener; a second register under the same userId replaces the
     * first.
     */
    private final Map<String, PlayableAdListener> listeners = new ConcurrentHashMap<>();
    /**
     * Maps the hashedName of a shown playable to the userId of the ad that showed it; bind fills
     * it at show time.
     */
    private final Map<String, String> shownBy = new ConcurrentHashMap<>();
    /**
     * Holds the publish flag for each key; a key that was never set reads as false in
     * isPublishEnv.
     */
    private final Map<String, Boolean> publishEnv = new ConcurrentHashMap<>();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppContext.setContext(context);
    }

    /**
     * Engines read this through envKey: ChargeAdEngine uses the userId, and RecommendedAdEngine
     * uses one fixed key.
     */
    public void setEnv(String key, boolean isPublishEnv) {
        publishEnv.put(key, isPublishEnv);
    }

    public boolean isPublishEnv(String key) {
        return Boolean.TRUE.equals(publishEnv.get(key));
    }

    public void register(String userId, PlayableAdListener listener) {
        listeners.put(userId, listener);
    }

    public void unregister(String userId) {
        if (userId != null) {
            listeners.remove(userId);
        }
    }

    /** The playable with this hashedName is shown for the ad userId. */
    public void bind(String hashedName, String userId) {
        shownBy.put(hashedName, userId);
    }

    public void remove(String hashedName) {
        if (hashedName != null) {
            shownBy.remove(hashedName);
        }
    }

    /** An event of the playable screen; the bundle's "model" names the playable. */
    public void report(Context context, String campaignId, Bundle bundle) {
        // A bundle without a model, or a model without hashedName, is ignored. A playable with no
        // binding gives a null userId, which sendEvent drops.
        PlayableAdModel model = bundle.getParcelable("model");
        if (model != null && model.hashedName != null) {
            sendEvent(context, shownBy.get(model.hashedName), bundle);
        }
    }

    public void sendEvent(Context context, final String userId, final Bundle bundle) {
        if (userId == null) {
            return;
        }
        AdResourceHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The lookup happens on the main thread, so it uses the registrations as they
                // stand at delivery time, not at send time.
                PlayableAdListener listener = listeners.get(userId);
                if (listener != null) {
                    dispatch(listener, bundle);
                }
            }
        });
    }

    private void dispatch(PlayableAdListener listener, Bundle bundle) {
        // String.valueOf turns a missing action into the text "null", which falls to the default
        // and is ignored; switching on a null String would throw instead.
        String action = String.valueOf(bundle.getString("eventAction"));
        switch (action) {
            case "com.sw.playablead.loaded":
                listener.onAdLoaded();
                break;
            case "com.sw.playablead.loadFailed":
                listener.onAdLoadFailed();
                break;
            case "com.sw.playablead.played":
                listener.onAdDisplayed();
                break;
            case "com.sw.playablead.clicked":
                listener.onAdClicked();
                break;
            case "com.sw.playablead.close":
                listener.onAdClosed();
                break;
            case "com.sw.playablead.reward":
                // A plain PlayableAdListener skips reward events without any error.
                if (listener instanceof PlayableRewardListener) {
                    ((PlayableRewardListener) listener).onAdReward();
                }
                break;
            case "com.sw.playablead.noReward":
                if (listener instanceof PlayableRewardListener) {
                    ((PlayableRewardListener) listener).onAdNoReward(bundle.getString("reason"));
                }
                break;
            default:
                break;
        }
    }

    public void reportSceneJump(Context context, PlayableAdModel model) {
        reportToServer("sceneJump", model);
    }

    public void reportEnded(Context context, PlayableAdModel model) {
        reportToServer("ended", model);
    }

    public void reportClick(Context context, PlayableAdModel model) {
        reportToServer("click", model);
    }

    public void reportClickEnd(Context context, PlayableAdModel model) {
        reportToServer("clickEnd", model);
    }

    /**
     * Sends the event name, affkey, campaignId, sceneId and mode as GET parameters with no
     * callback, so nothing comes back to the caller.
     */
    private void reportToServer(String event, PlayableAdModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("affkey", model.affkey);
        params.put("campaignId", model.campaignId);
        params.put("sceneId", model.sceneId);
        params.put("mode", String.valueOf(model.mode));
        new PlayableRequest(PlayableRequest.server(PlayableAdEngine.EVENT_PATH), params, false, null).startRequest();
    }
}
