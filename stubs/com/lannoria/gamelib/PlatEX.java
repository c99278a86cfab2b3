// Stand-in for the game platform SDK's shared state (outside, not rebuilt): the engine kind and
// the main-looper handler that takes the engine's numbered messages, recorded and logged here.
package com.lannoria.gamelib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PlatEX {
    public static int GameEngine;

    /** Each message handled, as {what, obj}. */
    public static final List<Object[]> handledMessages = new ArrayList<>();

    public static Handler mSequHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i("PlatEX", "message " + msg.what + " " + msg.obj);
            handledMessages.add(new Object[]{msg.what, msg.obj});
        }
    };
}
