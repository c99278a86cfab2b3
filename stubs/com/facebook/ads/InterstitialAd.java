// Stand-in for Facebook Audience Network's InterstitialAd (outside, not rebuilt): a load with a
// non-empty placement id (or a non-empty bid payload) calls onAdLoaded, an empty one onError; show
// calls onInterstitialDisplayed, onLoggingImpression, then onInterstitialDismissed. Callbacks
// arrive on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAdFromBid(placementId);
    }

    public void loadAdFromBid(String bidPayload) {
        main.post(() -> {
            // Success depends only on the string being non-empty; no request is made.
            loaded = !TextUtils.isEmpty(bidPayload);
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Nothing is presented; the displayed, impression and dismissed events all follow in one
        // posted task.
        main.post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
