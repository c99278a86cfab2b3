// Stand-in for the Unity engine's player (outside, not rebuilt): a plain view that logs the
// lifecycle it is given; UnitySendMessage records and logs each message sent to the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity's player is a FrameLayout that runs the game; this one is a plain View.
 */
public class UnityPlayer extends View {
    /** Each message sent, as {object, method, argument}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1B2838);
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("UnityPlayer", "focus " + hasFocus);
    }

    public void quit() {
        Log.i("UnityPlayer", "quit");
    }

    /**
     * Unity instead calls the named method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, argument});
        }
    }
}
