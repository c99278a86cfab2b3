// Stand-in for the game platform SDK (outside, not rebuilt; login and pay are its services): it
// hands the activity's lifecycle to the engine's hooks. Nobody is signed in and nothing is paid,
// so login and pay answer with a failure code.
package com.lannoria.gamelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class GameSDKJava {
    public static final int CODE_NOT_SIGNED_IN = -1;
    public static final int CODE_UNPAID = -2;

    private final Activity mActivity;
    private final FrameLayout mFrame;
    private GameEngine mEngine;

    public GameSDKJava(Activity activity, FrameLayout frame) {
        mActivity = activity;
        mFrame = frame;
    }

    public void setGameEngine(GameEngine engine) {
        mEngine = engine;
    }

    public void onCreate(Bundle savedInstanceState, Intent intent) {
        mEngine.onActivityCreate();
    }

    public void login() {
        mEngine.onLoginBack(CODE_NOT_SIGNED_IN, "not signed in");
    }

    public void switchAccount() {
        mEngine.onSwitchAccountBack(CODE_NOT_SIGNED_IN, "not signed in");
    }

    public void pay(String order) {
        mEngine.onPayBack(CODE_UNPAID, "unpaid");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        mEngine.onActivityDestroy();
    }

    public void onNewIntent(Intent intent) {
        mEngine.onActivityNewIntent(intent);
    }

    public void onPause() {
        mEngine.onActivityPause();
    }

    public void onRestart() {
        mEngine.onActivityRestart();
    }

    public void onResume() {
        mEngine.onActivityResume();
    }

    public void onStop() {
        mEngine.onActivityStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
