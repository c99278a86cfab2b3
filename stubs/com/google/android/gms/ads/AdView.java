// Stand-in for Google Mobile Ads' banner AdView, pre-v20 API (outside, not rebuilt): a plain view;
// a load with a non-empty ad unit id calls onAdLoaded, an empty one onAdFailedToLoad, on the main
// looper; a click on the view calls onAdOpened and onAdLeftApplication. It measures to its ad
// size and shows a flat colour.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public final class AdView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
        // Draws only a flat colour and no ad creative, unlike the library's view.
        setBackgroundColor(0xFF4285F4);
        setOnClickListener(v -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdLeftApplication();
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.getWidth() * density);
        setMeasuredDimension(width, Math.round(adSize.getHeight() * density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (listener == null) return;
            // Depends only on a non-empty ad unit id; the request is ignored and no network call
            // is made, and a missing id gives a failure callback rather than the library's
            // exception.
            if (!TextUtils.isEmpty(adUnitId)) listener.onAdLoaded();
            else listener.onAdFailedToLoad(InterstitialAd.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void destroy() {
        listener = null;
    }
}
