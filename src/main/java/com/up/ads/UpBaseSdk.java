/*
 * One-time static setup shared by the ads and playable SDKs. init is synchronized and returns at
 * once when a context is already set, so only the first call counts and its context must be
 * non-null. That call stores the application context and adds the app key to every report's global
 * parameters. It also starts UpAnalysis and queues the advertising-id lookup on a worker.
 */
package com.up.ads;

import android.content.Context;

import com.up.ads.config.HttpConstants;
import com.up.ads.debug.DebugFlags;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.AdViewHelper;
import com.up.ads.identity.ReportManager;
import com.up.channel.UpAnalysis;

/**
 * The SDK's base: holds the application context and the debug flag. The ads SDK calls init with
 * its zone (true: foreign), the playable SDK with its test mode; the first call wins. Init starts
 * the analytics channel with the app's key (string resource ad_app_key), which the reports carry,
 * and reads the advertising id off the main thread into its cache.
 */
public class UpBaseSdk {
    private static Context sContext;
    private static boolean sDebuggable;
    /**
     * Starts as true, and nothing in this class changes it.
     */
    private static boolean sOpenReporting = true;

    public static synchronized void init(Context context, boolean flag) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        int keyId = AdResourceHelper.getResourceId(sContext, "string", "ad_app_key");
        // A missing ad_app_key resource (id 0) gives an empty app key instead of throwing.
        String appKey = keyId == 0 ? "" : sContext.getString(keyId);
        ReportManager.putGlobalParam(HttpConstants.APP_KEY, appKey);
        UpAnalysis.init(sContext, sContext.getPackageName(), appKey);
        AdResourceHelper.runOnWorker(new Runnable() {
            @Override
            public void run() {
                AdViewHelper.getAdId(sContext);
            }
        });
    }

    public static void setDebuggable(boolean debuggable) {
        // Sets the flag for this class, DebugFlags and UpAnalysis together, so the three always
        // agree.
        sDebuggable = debuggable;
        DebugFlags.setEnabled(debuggable);
        UpAnalysis.enableDebugMode(debuggable);
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isOpenReporting() {
        return sOpenReporting;
    }
}
