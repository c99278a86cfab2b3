package com.up.ads.foreground;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.up.ads.UPAdsSdk;
import com.up.ads.identity.AdResourceHelper;

import java.util.Iterator;
import java.util.List;

public class ForegroundMonitor {

    /**
     * Runs every 500 ms. On a false-to-true change of isAppInBackground it records the time and
     * schedules tickRunnable 2 s later, unless a home or recents press was seen within 2 s of that
     * time.
     */
    private static Runnable pollRunnable = new Runnable() {//轮询App是否在前台
        public void run() {
            try {
                boolean inBackground = ForegroundMonitor.isAppInBackground();
                if (!wasInBackground && inBackground) {
                    backgroundTime = System.currentTimeMillis();
                    if (homeKeyTime == 0) {
                        AdResourceHelper.postDelayed(tickRunnable, 2000L);
                    } else {
                        boolean timedOut = Math.abs(backgroundTime - homeKeyTime) > 2000L;
                        if (timedOut) {
                            AdResourceHelper.postDelayed(tickRunnable, 2000L);
                        }
                    }
                }

                // Stored after the check so only a state change, not every poll, can schedule a
                // tick.
                wasInBackground = inBackground;
                schedulePoll();
            } catch (Throwable e) {
            }
        }
    };

    private static BroadcastReceiver homeKeyReceiver;
    private static long backgroundTime = 0L;
    private static long homeKeyTime = 0L;
    private static boolean wasInBackground;
    private static Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onTick(backgroundTime);
            }
        }
    };
    private static TickListener callback;

    /**
     * Clears the callback before unregistering. A tick already posted then finds no callback. An
     * unregister failure, such as a receiver that was never registered, is swallowed.
     */
    public static void stop() {
        try {
            AdResourceHelper.removeCallbacks(pollRunnable);
            callback = null;
            UPAdsSdk.getContext().getApplicationContext().unregisterReceiver(homeKeyReceiver);
        } catch (Throwable e) {
        }
    }

    public static void start(TickListener cb) {
        try {
            callback = cb;
            // Reset before registering, so a home-key time left from an earlier run cannot
            // suppress the first tick.
            resetState();
            registerHomeKeyReceiver();
            schedulePoll();
        } catch (Throwable e) {
        }
    }

    private static boolean isProcessForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = procInfos.iterator();

                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
                    if (procInfo.processName.equals(context.getPackageName())
                            && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }

                return false;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    private static void registerHomeKeyReceiver() {
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
                        homeKeyTime = System.currentTimeMillis();
                    }
                }

                // Once any home or recents press has been recorded, every later
                // CLOSE_SYSTEM_DIALOGS broadcast cancels a pending tick.
                if (homeKeyTime > 0L) {
                    AdResourceHelper.removeCallbacks(tickRunnable);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        UPAdsSdk.getContext().getApplicationContext().registerReceiver(homeKeyReceiver, intentFilter);
    }

    /**
     * Above API 21 this looks only at the first running-process entry. 400 is
     * IMPORTANCE_BACKGROUND. Any failure counts as not in background.
     */
    private static boolean isAppInBackground() {
        boolean inBackground = false;

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager am = (ActivityManager) UPAdsSdk.getContext().getApplicationContext().getSystemService("activity");
                ActivityManager.RunningAppProcessInfo currentProcessInfo = am.getRunningAppProcesses().get(0);
                if (currentProcessInfo != null && currentProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    inBackground = true;
                }
            } else {
                inBackground = !isProcessForeground(UPAdsSdk.getContext().getApplicationContext());
            }
        } catch (Throwable e) {
        }

        return inBackground;
    }

    private static void schedulePoll() {
        AdResourceHelper.postDelayed(pollRunnable, 500L);
    }

    private static void resetState() {
        wasInBackground = false;
        backgroundTime = 0L;
        homeKeyTime = 0L;
    }

    public interface TickListener {
        void onTick(long time);
    }
}
