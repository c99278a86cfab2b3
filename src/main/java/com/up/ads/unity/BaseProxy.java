/*
 * Keeps the orientation that PolyProxy last read from the SDK's activity. It also forwards the
 * game window's focus changes to the banner manager that PolyProxy hands out.
 */
package com.up.ads.unity;

import android.content.res.Configuration;

/**
 * The SDK's side of the Unity bridge: the game activity's orientation the banner windows are laid
 * out for, and the hook the SDK calls when the game's window gains or loses focus, which it hands
 * to the banner windows.
 */
public class BaseProxy {
    public static int sActivityOrentation = Configuration.ORIENTATION_UNDEFINED;

    public static void onApplicationFocus(boolean focus) {
        PolyProxy.getBannerManager().onApplicationFocus(focus);
    }
}
