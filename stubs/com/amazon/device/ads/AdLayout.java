// Stand-in for Amazon Mobile Ads' banner AdLayout (outside, not rebuilt): a plain view; a load
// calls onAdLoaded when AdRegistration holds a non-empty app key, onAdFailedToLoad when it holds
// none, on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public final class AdLayout extends View implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        main.post(() -> {
            if (listener == null) return;
            if (!TextUtils.isEmpty(AdRegistration.appKey)) listener.onAdLoaded(this, new AdProperties());
            else listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key"));
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
