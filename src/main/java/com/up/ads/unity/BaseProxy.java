package com.up.ads.unity;

import android.content.res.Configuration;

/**
 * The SDK's side of the Unity bridge: the game activity's orientation, and the hook the SDK calls
 * when the game's window gains or loses focus.
 */
public class BaseProxy {
    public static int sActivityOrentation = Configuration.ORIENTATION_UNDEFINED;

    public static void onApplicationFocus(boolean focus) {
    }
}
