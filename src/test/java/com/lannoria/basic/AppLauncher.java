package com.lannoria.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up.ads.wrapper.icon.IconAdWrapper;
import com.up.ads.wrapper.icon.UPIconAdListener;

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
            showIconAd(activity);
            View root = activity.getWindow().getDecorView().getRootView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/game-window.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window: target/game-window.png, log: target/app.log");
        }

        /** An icon ad as the game's scripts show one: load it, then show it in a corner of the game. */
        private static void showIconAd(GameActivity activity) throws InterruptedException {
            final FrameLayout corner = new FrameLayout(activity);
            activity.addContentView(corner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            final IconAdWrapper icon = new IconAdWrapper(activity);
            final boolean[] done = new boolean[1];
            icon.setUpIconAdListener(new UPIconAdListener() {
                public void onLoadSuccessed() { icon.showIconAd(corner, 0f); }
                public void onLoadFailed() { Log.i("Game", "icon ad not loaded"); done[0] = true; }
                public void onDisplayed() { Log.i("Game", "icon ad displayed"); }
                public void onClicked() { Log.i("Game", "icon ad clicked"); }
            });
            icon.loadIconAd();
            for (int i = 0; i < 100 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                ImageView gif = corner.getChildCount() == 0 ? null : (ImageView) corner.findViewById(com.chanyou.rapiddrift.R.id.iconGifImageView);
                done[0] |= gif != null && gif.getDrawable() != null;
            }
        }
    }
}
