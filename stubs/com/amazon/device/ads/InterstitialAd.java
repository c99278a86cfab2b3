// Stand-in for Amazon Mobile Ads' InterstitialAd (outside, not rebuilt): a load calls onAdLoaded
// when AdRegistration holds a non-empty app key, onAdFailedToLoad when it holds none; showAd calls
// onAdDismissed when the ad is closed (the listener has no shown event). Callbacks arrive on the
// main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        main.post(() -> {
            // Readiness depends only on whether an app key was set; no ad request is made.
            ready = !TextUtils.isEmpty(AdRegistration.appKey);
            if (listener == null) return;
            if (ready) listener.onAdLoaded(this, new AdProperties());
            else listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key"));
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        // Nothing is shown on screen; the dismissal follows at once in one posted task.
        main.post(() -> {
            if (listener != null) listener.onAdDismissed(this);
        });
        return true;
    }
}
