// Stand-in for Chartboost's static API, v7 style (outside, not rebuilt): starting with a non-empty
// app id and signature calls didInitialize; caching a non-empty location calls
// didCacheInterstitial, an empty one didFailToLoadInterstitial; showing a cached location calls
// didDisplayInterstitial, then didCloseInterstitial. Callbacks arrive on the main looper; the
// version is the stand-in's.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> CACHED = Collections.synchronizedSet(new HashSet<String>());
    private static ChartboostDelegate delegate;

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    /**
     * Ignores its arguments, unlike Chartboost, which applies the restriction.
     */
    public static void restrictDataCollection(Context context, boolean restrict) {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) return;
        MAIN.post(() -> {
            if (delegate != null) delegate.didInitialize();
        });
    }

    /**
     * These lifecycle hooks do nothing here.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void cacheInterstitial(String location) {
        MAIN.post(() -> {
            // Caching succeeds for any non-empty location without a request; the empty location
            // fails.
            if (!TextUtils.isEmpty(location)) CACHED.add(location);
            if (delegate == null) return;
            if (!TextUtils.isEmpty(location)) delegate.didCacheInterstitial(location);
            else delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        });
    }

    public static boolean hasInterstitial(String location) {
        return CACHED.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!CACHED.remove(location)) return;
        MAIN.post(() -> {
            if (delegate != null) delegate.didDisplayInterstitial(location);
            if (delegate != null) delegate.didCloseInterstitial(location);
        });
    }
}
