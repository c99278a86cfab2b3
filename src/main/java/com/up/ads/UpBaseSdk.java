package com.up.ads;

import android.content.Context;

/**
 * The SDK's base: holds the application context and the debug flag. The ads SDK calls init with
 * its zone (true: foreign), the playable SDK with its test mode; the first call wins.
 */
public class UpBaseSdk {
    private static Context sContext;
    private static boolean sDebuggable;
    private static boolean sOpenReporting = true;

    public static synchronized void init(Context context, boolean flag) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
    }

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isOpenReporting() {
        return sOpenReporting;
    }
}
