// Stand-in for Facebook Audience Network's banner AdView (outside, not rebuilt): a plain view; a
// load with a non-empty placement id calls onAdLoaded, an empty one onError, on the main looper;
// a click on the view calls onAdClicked. It measures to its ad size and
// shows a flat colour.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public final class AdView extends View implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // Draws only a flat colour and no ad creative, unlike the library's view.
        setBackgroundColor(0xFF1877F2);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.getWidth() * density);
        int height = adSize.getHeight() < 0 ? MeasureSpec.getSize(heightMeasureSpec) : Math.round(adSize.getHeight() * density);
        setMeasuredDimension(width, height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            // The outcome depends only on the placement id being non-empty; no request is made,
            // and onLoggingImpression is never called for a banner.
            if (!TextUtils.isEmpty(placementId)) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public void destroy() {
        listener = null;
    }
}
