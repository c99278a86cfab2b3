package com.up.ads.unity;

/**
 * The game's state as the SDK hands it to the banner windows: the app's focus, and the game
 * activity's orientation (Configuration.ORIENTATION_*) the windows are laid out for.
 */
public class BaseProxy {
    public static int sActivityOrentation;

    public static void onApplicationFocus(boolean hasFocus) {
        PolyProxy.getBannerManager().onApplicationFocus(hasFocus);
    }
}
