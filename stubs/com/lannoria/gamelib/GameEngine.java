// Stand-in for the game platform SDK's engine base (outside, not rebuilt): the hooks that the
// platform calls on the game's engine.
package com.lannoria.gamelib;

import android.content.Intent;

public abstract class GameEngine {
    public abstract void engineAction(int flag, String msg);

    public abstract void engineOnEvent(int flag, String msg);

    public abstract void enginePay(String msg);

    public abstract int getDialogResID();

    public abstract void initEngine();

    public abstract void onActivityCreate();

    public abstract void onActivityDestroy();

    public abstract void onActivityRestart();

    public abstract void onActivityStart();

    public abstract void onActivityPause();

    public abstract void onActivityStop();

    public abstract void onActivityResume();

    public abstract void onActivityNewIntent(Intent intent);

    public abstract void onLoginBack(int code, String msg);

    public abstract void onPayBack(int code, String msg);

    public abstract void onSwitchAccountBack(int code, String msg);

    public abstract void switchGame(String extraData);
}
