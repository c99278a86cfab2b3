package com.up.ads.unity;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/** The SDK's side of the game's Unity scripts. */
public class PolyProxy {

    /** Whether the app runs on the Unity engine: its player class is there. */
    public static boolean isUnityGame() {
        try {
            return UnityPlayer.class.getName() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void unityLogi(String tag, String msg) {
        Log.i(tag, msg);
    }
}
