/*
 * The file name is the package name, so each app that uses the SDK gets a file of its own.
 */
package com.up.ads.common.util;

import android.content.Context;

/**
 * Names the app's own preferences file of the SDK after the app's package.
 */
public class PrefsKeyProvider {
    public static String getPrefsName(Context context) {
        return context.getPackageName();
    }
}
