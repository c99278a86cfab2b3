/*
 * Starts, once per process, a reload loop that calls AdConfigManager.loadConfig every
 * refresh_seconds. The period is read again before each wait.
 */
package com.up.ads.remote;

import com.up.ads.identity.AdResourceHelper;
import com.up.ads.model.AdConfigManager;

/**
 * Keeps the ad config fresh from the server: once started, it reloads the config every
 * refresh_seconds the config gives (none when 0).
 */
public class RemoteConfig {
    private static boolean sStarted;

    public static synchronized void initialize() {
        // Later calls do nothing, so only one reload chain ever runs.
        if (sStarted) {
            return;
        }
        sStarted = true;
        scheduleReload();
    }

    private static void scheduleReload() {
        // If no config has set refresh_seconds yet, it reads 0, and the chain ends at once and
        // never restarts, because initialize runs only once.
        int seconds = AdConfigManager.getInstance().refreshSeconds;
        if (seconds > 0) {
            AdResourceHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdConfigManager.getInstance().loadConfig();
                    // loadConfig only queues the fetch, so the next period is read right away and
                    // need not include the config this fetch brings.
                    scheduleReload();
                }
            }, seconds * 1000L);
        }
    }
}
