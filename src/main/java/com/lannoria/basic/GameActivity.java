/*
 * Hosts the game inside the Unity player activity. onCreate sends a report, sets immersive
 * full-screen flags, inflates the layout and builds a GameSDKJava bound to the content frame with
 * a Unity3dEngine attached. Each lifecycle override below calls the superclass first and then
 * forwards the same event to that SDK object. Permission results go to PermissionUtils instead.
 * mGameSdk is assigned only in onCreate, so the forwarding callbacks depend on onCreate having run
 * first.
 */
package com.lannoria.basic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.chanyou.rapiddrift.R;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.platform.define.ReportConstant;

public class GameActivity extends ZGUnityPlayerActivity {
    private GameSDKJava mGameSdk;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sent before super.onCreate, so the report goes out before the Unity player activity does
        // its own setup.
        ReportConstant.reportData(5, 5003, "");
        super.onCreate(savedInstanceState);
        // The same flags are applied again in onWindowFocusChanged, so the full-screen state is
        // set once at creation and again on each focus change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.zhijian_activity_main);
        // This must follow setContentView, because findViewById finds content_frame only after the
        // layout is inflated.
        mGameSdk = new GameSDKJava(this, findViewById(R.id.content_frame));
        // The engine is attached before mGameSdk.onCreate runs, so the SDK already has it during
        // its own creation step.
        mGameSdk.setGameEngine(new Unity3dEngine(this));
        mGameSdk.onCreate(savedInstanceState, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGameSdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mGameSdk.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameSdk.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handled by PermissionUtils rather than forwarded to mGameSdk.
        PermissionUtils.dealRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mGameSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGameSdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameSdk.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        mGameSdk.onWindowFocusChanged(hasFocus);
    }
}
