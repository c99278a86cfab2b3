// Stand-in for the Vungle SDK's static API, 6.x style (outside, not rebuilt): init with a non-empty
// app id calls onSuccess, an empty one onError; once initialised, loading a non-empty placement
// calls onAdLoad, otherwise onError; playing a loaded placement calls onAdStart, then
// onAdEnd(completed, no click) (onError when nothing is loaded). Callbacks arrive on the main
// looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean initialized;

    public static void init(String appId, Context context, InitCallback callback) {
        MAIN.post(() -> {
            initialized = !TextUtils.isEmpty(appId);
            if (initialized) callback.onSuccess();
            else callback.onError(new IllegalArgumentException("empty app id"));
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Empty in this stub, so the consent is dropped; the real Vungle SDK stores the consent status
     * and message version.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        MAIN.post(() -> {
            if (initialized && !TextUtils.isEmpty(placementId)) {
                LOADED.add(placementId);
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, new IllegalStateException("no ad for placement"));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && LOADED.contains(placementId);
    }

    /**
     * Only the callbacks run here and nothing is shown; the real SDK opens its full-screen ad
     * activity for the placement.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        final boolean ready = placementId != null && LOADED.remove(placementId);
        MAIN.post(() -> {
            if (!ready) {
                callback.onError(placementId, new IllegalStateException("no ad loaded"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
