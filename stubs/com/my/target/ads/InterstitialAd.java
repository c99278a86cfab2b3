// Stand-in for myTarget's full-screen ad (outside, not rebuilt): a load with a slot id calls
// onLoad, with slot 0 onNoAd, on the main looper; show calls onDisplay, onVideoCompleted, then
// onDismiss.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int slotId;
    private InterstitialAdListener listener;

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            if (slotId != 0) listener.onLoad(this);
            else listener.onNoAd("no slot", this);
        });
    }

    public void show() {
        main.post(() -> {
            if (listener == null) return;
            // myTarget opens a full-screen ad and calls onDismiss when the user closes it; here
            // all three follow at once, even if nothing was loaded.
            listener.onDisplay(this);
            listener.onVideoCompleted(this);
            listener.onDismiss(this);
        });
    }

    public void destroy() {
        listener = null;
    }
}
