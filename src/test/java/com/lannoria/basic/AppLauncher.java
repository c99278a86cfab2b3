package com.lannoria.basic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up.ads.wrapper.icon.IconAdWrapper;
import com.up.ads.wrapper.icon.UPIconAdListener;

import com.sw.playablead.PlayableAdsTest;
import com.sw.playablead.scene.view.PlayableActivity;
import com.unity3d.player.UnityPlayer;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.model.AdConfigManager;
import com.up.ads.unity.PolyProxy;
import com.up.stubserver.StandInServer;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.ads.wrapper.video.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would, in Robolectric (Android's host here), and leaves a picture of
 * its window in target/game-window.png, pictures of the house ad's and the playable ad's screens
 * (target/house-ad.png, target/playable-ad.png) and the app's log in target/app.log.
 */
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore runs Run as a test class, so the Robolectric runner declared on it supplies
        // the Android environment.
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // System.exit ends the JVM even if background threads are still alive; the status is 0
        // only when every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes View.draw render real pixels into bitmaps; the qualifiers give a
     * 640x360dp landscape screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land")
    public static class Run {
        @Test
        public void start() throws Exception {
            // Everything the app logs goes to this file, flushed as it is written by the
            // autoflushing PrintStream.
            ShadowLog.stream = new PrintStream(new FileOutputStream("target/app.log"), true);
            // Robolectric's media player plays by this: a second a scene video, sounds ten minutes.
            PlayableAdsTest.playScenesForASecond();
            // setup() drives create, start, post-create, resume and visible, as a real launch
            // would.
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Runs the tasks start-up posted to the main looper before the SDK is touched.
            shadowOf(Looper.getMainLooper()).idle();
            // What the game's Unity scripts do at start: the ads SDK against the stand-in server.
            StandInServer.start();
            UPAdsSdk.setDebuggable(true);
            UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
            // Waits at most about 5 seconds (100 rounds of 50 ms) for the ad config. Pumping the
            // looper between sleeps handles results posted back to the main thread. If the config
            // never loads, the loop just ends and the rest still runs.
            for (int i = 0; i < 100 && !AdConfigManager.getInstance().serverConfigLoaded; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            showIconAd(activity);
            // A banner at the bottom as the game's scripts show one, the game window having the focus.
            activity.onWindowFocusChanged(true);
            PolyProxy.showBottomBanner("default");
            // The first message sent to Unity, a banner event relayed by PolyProxy's callback,
            // ends this wait. idleFor advances the looper's clock, so delayed posts also run.
            for (int i = 0; i < 100 && UnityPlayer.sentMessages.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // Another half second of looper time, so pending delayed work runs before the picture
            // is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View root = activity.getWindow().getDecorView().getRootView();
            Bitmap bitmap = picture(root);
            Canvas canvas = new Canvas(bitmap);
            // the banner's window over the game's
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
                // Skips the game's own window, already drawn above, and windows that are not
                // visible, such as a hidden banner.
                if (window != root && window.getVisibility() == View.VISIBLE) {
                    canvas.save();
                    // Only the layout params' y is applied as a downward shift; x is not used.
                    canvas.translate(0, ((WindowManager.LayoutParams) window.getLayoutParams()).y);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
            save(bitmap, "target/game-window.png");
            // A rewarded video as the game's scripts show one: load, show once loaded, hear the outcome.
            final UPRewardVideoAd video = UPRewardVideoAd.getInstance(activity);
            // A one-element array lets the anonymous callbacks set a flag this method reads, since
            // captured locals must be effectively final.
            final boolean[] closed = new boolean[1];
            video.setUpVideoAdListener(new UPRewardVideoAdListener() {
                public void onVideoAdDisplayed() { Log.i("Game", "rewarded video displayed"); }
                public void onVideoAdClicked() { Log.i("Game", "rewarded video clicked"); }
                public void onVideoAdReward() { Log.i("Game", "rewarded video: reward given"); }
                public void onVideoAdDontReward(String reason) { Log.i("Game", "rewarded video: no reward, " + reason); }
                public void onVideoAdClosed() { Log.i("Game", "rewarded video closed"); closed[0] = true; }
            });
            video.load(new UPRewardVideoLoadCallback() {
                public void onLoadSuccessed() { video.show("level_end"); }
                public void onLoadFailed() { Log.i("Game", "rewarded video not loaded"); closed[0] = true; }
            });
            // At most 200 rounds of 500 ms looper time plus 20 ms real sleep. A failed load also
            // sets closed, so the wait ends early.
            for (int i = 0; i < 200 && !closed[0]; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            // An interstitial as the game's scripts show one, then one whose unit is a playable ad.
            showInterstitial(activity, "default");
            showInterstitial(activity, "playable");
            System.out.println("window: target/game-window.png, log: target/app.log");
        }

        /** An interstitial as the game's scripts show one: load, show once loaded, hear its events. */
        private static void showInterstitial(GameActivity activity, final String placement) throws Exception {
            final UPInterstitialWrapper interstitial = new UPInterstitialWrapper(activity, placement);
            // Set by onClosed or onLoadFailed; either ends the polling loop below.
            final boolean[] done = new boolean[1];
            interstitial.setUpInterstitialAdListener(new UPInterstitialAdListener() {
                public void onDisplayed() { Log.i("Game", placement + " interstitial displayed"); }
                public void onClicked() { Log.i("Game", placement + " interstitial clicked"); }
                public void onClosed() { Log.i("Game", placement + " interstitial closed"); done[0] = true; }
            });
            interstitial.load(new UPInterstitialLoadCallback() {
                public void onLoadSuccessed(String placement) { interstitial.show(); }
                public void onLoadFailed(String placement) { Log.i("Game", placement + " interstitial not loaded"); done[0] = true; }
            });
            for (int i = 0; i < 200 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
                // Robolectric records startActivity intents instead of launching them. Each round
                // takes the next one and plays the screen it names, so the ad can finish and
                // report closed.
                Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
                // Only these two screens are driven; any other started intent is taken off the
                // queue and ignored.
                if (started != null && started.getComponent().getClassName().equals(PlayableActivity.class.getName())) {
                    playPlayableAd(started);
                } else if (started != null && started.getComponent().getClassName().equals(UPInnerInterstitialAdActivity.class.getName())) {
                    closeHouseAd(started);
                }
            }
        }

        /**
         * Android's part: starts the playable ad's screen. The player taps through its scenes to the
         * end card and taps its close area at the top right.
         */
        private static void playPlayableAd(Intent intent) throws Exception {
            // Building with the captured intent gives the screen the extras the SDK put into it.
            ActivityController<PlayableActivity> screen = Robolectric.buildActivity(PlayableActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            save(picture(screen.get().getWindow().getDecorView()), "target/playable-ad.png");
            // Taps at relative (0.5, 0.3) of the screen. The 1200 ms that follow outlast the
            // one-second scene video set up at the start of the run.
            PlayableAdsTest.touch(screen, 0.5f, 0.3f, 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            PlayableAdsTest.touch(screen, 0.5f, 0.3f, 0, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            PlayableAdsTest.touch(screen, 0.92f, 0.03f, 0, 0);
            // Takes the screen through its remaining lifecycle so its teardown code runs.
            screen.pause().stop().destroy();
        }

        /** Android's part: starts the house ad's screen. The player waits out its countdown and taps its close button. */
        private static void closeHouseAd(Intent intent) throws Exception {
            ActivityController<UPInnerInterstitialAdActivity> screen = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup();
            save(picture(screen.get().getWindow().getDecorView()), "target/house-ad.png");
            // Advances looper time five seconds to run out the countdown before the close tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // performClick runs the close button's listener directly, with no touch events.
            screen.get().findViewById(com.up.ads.R.id.ad_inner_close).performClick();
            screen.pause().stop().destroy();
        }

        private static Bitmap picture(View root) {
            // The size comes from the view's last layout; a view of zero width or height would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            return bitmap;
        }

        private static void save(Bitmap bitmap, String file) throws IOException {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /** An icon ad as the game's scripts show one: load it, then show it in a corner of the game. */
        private static void showIconAd(GameActivity activity) throws InterruptedException {
            // A wrap-content frame in the top-end corner, added over the game's content, holds the
            // icon.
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
            // The success callback shows the icon, so done is set only by a failure or by finding
            // the GIF with a drawable.
            icon.loadIconAd();
            for (int i = 0; i < 100 && !done[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                // The GIF view id comes from the game's R class; the child count skips the lookup
                // until the icon's view has been added.
                ImageView gif = corner.getChildCount() == 0 ? null : (ImageView) corner.findViewById(com.chanyou.rapiddrift.R.id.iconGifImageView);
                // The |= keeps done true once a failure or a drawn GIF has set it.
                done[0] |= gif != null && gif.getDrawable() != null;
            }
        }
    }
}
