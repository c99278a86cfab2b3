// Stand-in for AppLovin's ad service (outside, not rebuilt): with an SDK key, a load for a
// non-empty zone id, or for a size, calls adReceived; without a key or zone, failedToReceiveAd.
// Callbacks arrive on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AppLovinAdService {
    static final int NO_FILL = 204;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final boolean hasKey;

    AppLovinAdService(boolean hasKey) {
        this.hasKey = hasKey;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        deliver(zoneId, !TextUtils.isEmpty(zoneId), listener);
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        deliver(null, true, listener);
    }

    private void deliver(String zoneId, boolean found, AppLovinAdLoadListener listener) {
        main.post(() -> {
            if (listener == null) return;
            // The outcome depends only on the key and zone being non-empty; no request is made and
            // the size is ignored.
            if (hasKey && found) listener.adReceived(new AppLovinAd(zoneId));
            else listener.failedToReceiveAd(NO_FILL);
        });
    }
}
