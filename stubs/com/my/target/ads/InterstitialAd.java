// Stand-in for myTarget's full-screen ad (outside, not rebuilt): a load with a slot id calls
// onLoad, with slot 0 onNoAd; show calls onDisplay, onVideoCompleted, then onDismiss. Callbacks
// arrive on the main looper.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            loaded = slotId != 0;
            if (listener == null) return;
            if (loaded) listener.onLoad(this);
            else listener.onNoAd("no slot", this);
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(() -> {
            if (listener != null) listener.onDisplay(this);
            if (listener != null) listener.onVideoCompleted(this);
            if (listener != null) listener.onDismiss(this);
        });
    }

    public void destroy() {
        listener = null;
    }
}
