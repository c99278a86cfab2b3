// Stand-in for AdColony's interstitial (outside, not rebuilt): show calls onOpened, then onClosed,
// on the main looper; a shown ad is used up.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown) return false;
        shown = true;
        // Fires onOpened and onClosed back to back with nothing shown, unlike AdColony, which
        // opens a full-screen ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onOpened(this);
            if (listener != null) listener.onClosed(this);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
