package com.lannoria.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.up.ads.UPAdsSdk;
import com.up.ads.model.AdConfigManager;
import com.up.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would, in Robolectric (Android's host here), and leaves a picture of
 * its window in target/game-window.png and the app's log in target/app.log.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land")
    public static class Run {
        @Test
        public void start() throws Exception {
            ShadowLog.stream = new PrintStream(new FileOutputStream("target/app.log"), true);
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // What the game's Unity scripts do at start: the ads SDK against the stand-in server.
            StandInServer.start();
            UPAdsSdk.setDebuggable(true);
            UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
            for (int i = 0; i < 100 && !AdConfigManager.getInstance().serverConfigLoaded; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/game-window.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window: target/game-window.png, log: target/app.log");
        }
    }
}
