/*
 * Process-wide singleton that owns the application context once start() runs. start() initialises
 * preferences and the connectivity watch and caches the stored user id. setAdId updates the cache
 * and the stored copy together.
 */
package com.up.ads.user.core;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.core.net.state.ConnectivityMonitor;
import com.up.ads.prefs.SharedPrefs;
import com.up.ads.user.request.UserIdManager;
import com.up.ads.user.support.config.DebugConfig;
import com.up.ads.user.util.LogUtil;

/**
 * Holds the user id: the stored one from start(), which asks the server for one only when none
 * is stored, then the new one as it arrives.
 */
public class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();
    private Context context;
    /**
     * Volatile, so an id written by one thread is seen by readers on others.
     */
    private volatile String adId;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public void start(Context ctx) {
        // The application context is kept rather than the one passed in; getContext returns null
        // until start has run.
        context = ctx.getApplicationContext();
        // Must come before the getString below, which reads the stored id from these preferences.
        SharedPrefs.init(context);
        ConnectivityMonitor.getInstance().start(context);
        adId = SharedPrefs.getString(AdIdRegistry.KEY_AD_ID);
        if (TextUtils.isEmpty(adId)) {
            new UserIdManager().fetchUserId();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String id) {
        adId = id;
        SharedPrefs.putString(AdIdRegistry.KEY_AD_ID, id);
    }

    public void onLoadResult(String result) {
        if (DebugConfig.debug) {
            LogUtil.log("load result: " + result);
        }
    }
}
