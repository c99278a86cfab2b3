/*
 * Converts density-independent pixels with the SDK context's display density, and tells whether
 * the calling thread is the main thread.
 */
package com.up.ads.dexloader;

import android.os.Looper;

import com.up.ads.UPAdsSdk;

public class DisplayUtils {

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static int dpToPx(long dp) {
        float density = UPAdsSdk.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
