// Stand-in for the game platform's bridge to the Unity scripts (outside, not rebuilt): each call
// is passed on to the game object "LannoRiaPlatform" through UnityPlayer.UnitySendMessage.
package com.lannoria.platform;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class LannoRiaPlatformUnity {
    public static final String GAME_OBJECT = "LannoRiaPlatform";
    public static Context mContext;

    public static void action(int flag, String msg) {
        send("action", flag + "|" + msg);
    }

    public static void onEvent(int flag, String msg) {
        send("onEvent", flag + "|" + msg);
    }

    public static void pay(String msg) {
        send("pay", msg);
    }

    public static void onLoginBack(int code, String msg) {
        send("onLoginBack", code + "|" + msg);
    }

    public static void onPayBack(int code, String msg) {
        send("onPayBack", code + "|" + msg);
    }

    public static void onSwitchAccountBack(int code, String msg) {
        send("onSwitchAccountBack", code + "|" + msg);
    }

    private static void send(String method, String argument) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, argument);
    }
}
