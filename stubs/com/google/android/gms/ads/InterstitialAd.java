// Stand-in for Google Mobile Ads' InterstitialAd, pre-v20 API (outside, not rebuilt): a load with
// a non-empty ad unit id calls onAdLoaded, an empty one onAdFailedToLoad; show calls onAdOpened,
// then onAdClosed. Callbacks arrive on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    static final int ERROR_CODE_INVALID_REQUEST = 1;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            loaded = !TextUtils.isEmpty(adUnitId);
            if (listener == null) return;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Google's SDK opens a full-screen ad and calls onAdClosed only when the user dismisses
        // it; this stub calls both at once.
        main.post(() -> {
            if (listener != null) listener.onAdOpened();
            if (listener != null) listener.onAdClosed();
        });
    }
}
