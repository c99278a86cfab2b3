/*
 * Runs a Unity game inside a plain Activity. onCreate makes the player, and a caller must then
 * call initWithLayout to attach it to a frame. The lifecycle callbacks pass pause, resume, quit
 * and window focus on to the player. The focus changes also go to UPAdsSdk as application resume
 * or pause.
 */
package com.lannoria.basic;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPAdsSdk;

/**
 * Hosts the Unity player: creates it, puts it into the game's frame and hands it the activity's
 * lifecycle and window focus; the focus also goes to the ads SDK, which lays its banner windows out
 * while the game has it.
 */
public class ZGUnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player exists before any layout does, so initWithLayout must run after onCreate or
        // mUnityPlayer is still null.
        mUnityPlayer = new UnityPlayer(this);
    }

    /** Puts the Unity player into the frame with that id. */
    public void initWithLayout(int id) {
        ViewGroup frame = findViewById(id);
        frame.addView(mUnityPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus goes to the player view so that key events reach the game.
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // The player quits before the superclass tears the activity down.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        if (hasFocus) {
            UPAdsSdk.onApplicationResume();
        } else {
            UPAdsSdk.onApplicationPause();
        }
    }
}
