/*
 * A static holder: getContext returns null until AdEventReporter.init runs, and setContext keeps
 * only the application context, so no activity is held.
 */
package com.sw.playablead.business;

import android.content.Context;

/**
 * The application context, kept by AdEventReporter.init.
 */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context context) {
        AppContext.context = context.getApplicationContext();
    }
}
