package com.up.ads.common.util;

import android.content.Context;

/**
 * The app's own part of the SDK's preferences file name: its package name.
 */
public class PrefsKeyProvider {
    public static String getPrefsName(Context context) {
        return context.getPackageName();
    }
}
