/*
 * Robolectric tests that drive the playable ad SDK end to end against a StandInServer, which is
 * started before each test and stopped after it. Each ad is loaded, then shown by capturing the
 * PlayableActivity intent it starts and building that activity from the intent. The activity is
 * then driven with synthetic touches and with simulated main-looper time. Every listener and
 * adapter callback appends a word to one shared Events list, and the tests assert the exact order
 * of those words. Private view fields are read by reflection to tell which scene is on screen.
 * Media durations are fixed so that scene ends come after a known amount of looper time.
 */
package com.sw.playablead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chanyou.rapiddrift.R;
import com.sw.playablead.app.PlayableInterstitialAd;
import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedInterstitialAd;
import com.sw.playablead.app.PlayableRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.sw.playablead.business.PlayableAdEngine;
import com.sw.playablead.scene.launch.PlayableLauncher;
import com.sw.playablead.scene.models.PlayableAdModel;
import com.sw.playablead.scene.models.SceneModel;
import com.sw.playablead.scene.player.PlayerListener;
import com.sw.playablead.scene.player.ScenePlayer;
import com.sw.playablead.scene.view.PlayableActivity;
import com.up.ads.AdsTestSupport;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.interstitial.network.PlayableInterstitialAdapter;
import com.up.ads.adapter.reward.PlayableInnerRewardAdapter;
import com.up.ads.adapter.reward.PlayableRewardAdapter;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.stubserver.PlayableEndpoints;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PlayableAdsTest {
    private StandInServer server;
    private Application app;
    /**
     * Shared by the ad listener (Events) and the adapter callbacks (loader, loads), so a single
     * list shows the combined order of all callbacks; the tests clear it between rounds.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Installed before any player gets a data source, because the durations below decide how
        // much idle time a scene needs before it ends.
        playScenesForASecond();
    }

    /** Every scene video plays for one second; sounds last ten minutes (Robolectric loops them busily). */
    public static void playScenesForASecond() {
        // The provider reads the private dataSource field by reflection. A source ending in .wav
        // gets 600000 ms and any other source gets 1000 ms; the second MediaInfo argument, 0, is
        // the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ReflectionHelpers.getField(source, "dataSource").toString().endsWith(".wav") ? 600000 : 1000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void houseInterstitialPlaysJumpsClicksItsEndCardAndCloses() throws Exception {
        PlayableRecommendedAd.init(app, "house-key", true);
        PlayableRecommendedInterstitialAd ad = PlayableRecommendedAd.newIlAd();
        ad.setAdListener(events);
        ad.load();
        waitFor(() -> events.list.contains("loaded"));
        // Only the first request made to the offer path is checked, and its query string must
        // carry mode=4 for a house ad initialised this way.
        assertTrue(server.received(PlayableAdEngine.OFFER_PATH).get(0).query.contains("mode=4"));

        // By the time show returns, the activity has been set up and the looper idled, so
        // "displayed" has already been reported.
        ActivityController<PlayableActivity> screen = show(ad::show);
        assertEquals("[loaded, displayed]", events.list.toString());
        assertEquals(1, scene(screen));
        assertEquals(1, this.<List<?>>field(field(screen.get(), "sceneView"), "bitmapRefs").size());   // its image, decoded
        // Scene 1 lasts 1000 ms under the media provider, so the 1200 ms idle that follows runs
        // past its end and leaves scene 2 on screen.
        touch(screen, 0.5f, 0.3f, 0, 0);                   // tap: leave the start scene at its end
        idle(1200);
        assertEquals(2, scene(screen));
        touch(screen, 0.5f, 0.3f, 0, 0);                   // tap: jump to the end card
        idle(50);
        assertEquals(-5, scene(screen));

        // Registers an activity for a VIEW intent on the click URL, so a package-manager lookup
        // for that intent finds a match; the click is then expected to start exactly that intent.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(PlayableEndpoints.CLICK_URL));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        WebView card = field(field(screen.get(), "sceneView"), "htmlView");
        // Calls the card's WebViewClient directly with the click URL, as a navigation from the
        // card's page would, instead of loading any HTML.
        shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, "sw://playablead/click");
        assertEquals(Uri.parse(PlayableEndpoints.CLICK_URL), shadowOf(app).getNextStartedActivity().getData());
        // The point at 92% of the width and 3% of the height is where the close area is expected
        // to be; tapping it finishes the activity straight away.
        touch(screen, 0.92f, 0.03f, 0, 0);                  // the close area
        assertTrue(screen.get().isFinishing());
        // "closed" is only checked after the activity has been destroyed and the looper idled, so
        // the callback order is the one seen after teardown.
        screen.pause().stop().destroy();
        idle(0);
        assertEquals("[loaded, displayed, clicked, closed]", events.list.toString());
        // The tracking and trace requests are sent in the background, so they are polled for
        // rather than asserted at once: two track hits and one trace.
        waitFor(() -> server.received(PlayableEndpoints.TRACK_PATH).size() == 2);
        waitFor(() -> server.received(PlayableAdEngine.TRACE_PATH).size() == 1);
    }

    @Test
    public void paidRewardIsRewardedAtTheEndOnlyAndLeavesTheVolume() throws Exception {
        PlayableRewardAd ad = PlayableRewardAd.getInstance(app, "paid-key", false);
        ad.setAdListener(events);
        ad.load();
        waitFor(() -> events.list.contains("loaded"));
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Volume 8 is the baseline. Muting must drop the music stream to 0 while the ad is shown,
        // and closing must put it back to 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);

        ActivityController<PlayableActivity> screen = show(ad::show);
        touch(screen, 0.5f, 0.3f, 0, 60);                   // vertical swipe: no gesture of the area
        assertEquals(1, scene(screen));
        this.<View>field(field(screen.get(), "sceneView"), "muteButton").performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // An 80 px horizontal swipe asks for confirmation before closing, and the R.id.close
        // button confirms it. Closing before the end gives "noReward" instead of "reward".
        touch(screen, 0.3f, 0.3f, 80, 0);                   // horizontal swipe: close, asked first
        screen.get().findViewById(R.id.close).performClick();
        idle(0);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        idle(0);
        assertEquals("[loaded, displayed, noReward, closed]", events.list.toString());
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Second round. The ad that was shown is no longer ready, and loading again through
        // getInstance with the same key must reach the same listener, because show is still called
        // on the first reference.
        events.list.clear();
        assertFalse(ad.isReady());
        PlayableRewardAd.getInstance(app, "paid-key", false).load();
        waitFor(() -> events.list.contains("loaded"));
        screen = show(ad::show);
        // 21000 ms of looper time is enough for the whole countdown, so the end card (index -5) is
        // on screen and the reward is granted.
        idle(21000);                                        // the countdown ends on the end card
        assertEquals(-5, scene(screen));
        touch(screen, 0.92f, 0.03f, 0, 0);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        idle(0);
        assertEquals("[loaded, displayed, reward, closed]", events.list.toString());
    }

    @Test
    public void paidInterstitialGivesItsOfferAndNothingAfterDestroy() throws Exception {
        PlayableInterstitialAd ad = new PlayableInterstitialAd(app, "paid-key", false);
        ad.setAdListener(events);
        ad.load();
        waitFor(() -> events.list.contains("loaded"));
        assertTrue(ad.isReady());
        // "tower-campaign" is the campaignId the StandInServer's offer gives for paid-key, and the
        // key is sent as affkey in the offer query.
        assertEquals("tower-campaign", ad.getOfferInfo().get("campaignId"));
        assertTrue(server.received(PlayableAdEngine.OFFER_PATH).get(0).query.contains("affkey=paid-key"));

        // Destroy clears both readiness and the offer info; an empty map comes back, not null.
        ad.destroy();
        assertFalse(ad.isReady());
        assertTrue(ad.getOfferInfo().isEmpty());
    }

    @Test
    public void failedOfferIsReportedAndADetachedListenerHearsNothing() throws Exception {
        // A nonzero failWith makes the StandInServer answer with that status, and 0 turns this off
        // again, so the second load below succeeds.
        server.failWith = 500;
        PlayableInterstitialAd ad = new PlayableInterstitialAd(app, "paid-key", false);
        ad.setAdListener(events);
        ad.load();
        waitFor(() -> events.list.contains("loadFailed"));

        server.failWith = 0;
        // With the listener detached, the second load still completes (isReady is polled). The
        // idle(0) then runs any posted callbacks, so a late one would show up in the list.
        ad.setAdListener(null);
        ad.load();
        waitFor(ad::isReady);
        idle(0);
        assertEquals("[loadFailed]", events.list.toString());
    }

    @Test
    public void unknownKeyGetsNoFillReportedAsFailed() throws Exception {
        // The StandInServer has no offer for this key, so the empty answer is reported through the
        // same failure callback as a server error.
        PlayableInterstitialAd ad = new PlayableInterstitialAd(app, "unknown-key", false);
        ad.setAdListener(events);
        ad.load();
        waitFor(() -> events.list.contains("loadFailed"));
        assertFalse(ad.isReady());
    }

    @Test
    public void rewardAdapterPassesTheSdkEventsOnUntilDestroyed() throws Exception {
        PlayableRewardAdapter adapter = PlayableRewardAdapter.create(app);
        AdUnitInfo unit = new AdUnitInfo(AdType.REWARDVIDEO);
        unit.adUnionName = AdNetwork.PLAYABLEADS.getName();
        unit.placementId = "paid-key";
        // The adapter names its load by unit.getPlacement(). The placement's callbacks go to
        // loader, and its load result goes to loads.
        adapter.setPlacement(unit);
        adapter.setLoader(loader);
        adapter.load(loads);
        waitFor(() -> events.list.contains("loaded " + unit.getPlacement()));
        assertTrue(adapter.isReady());

        ActivityController<PlayableActivity> screen = show(adapter::show);
        // Destroying the adapter while the ad is on screen cuts it off. Closing the activity
        // afterwards must add nothing, so the list ends at "impression" with no "closed".
        adapter.destroy();
        screen.pause().stop().destroy();
        idle(0);
        assertEquals("[loaded " + unit.getPlacement() + ", impression]", events.list.toString());
    }

    @Test
    public void paidInterstitialAdapterLoadsOnlyWithAnAppKeyAndHearsNothingAfterDestroy() throws Exception {
        // The adapter reads its app key and SDK state from the started SDK, so the offer request
        // goes to sdk.server and not to this test's server.
        AdsTestSupport sdk = new AdsTestSupport("{}");     // the SDK started, as before any adapter
        PlayableInterstitialAdapter adapter = PlayableInterstitialAdapter.create(app);
        AdUnitInfo unit = new AdUnitInfo(AdType.INTERSTITIAL);
        unit.adUnionName = AdNetwork.PLAYABLEADS.getName();
        unit.playableSuffix = "1";
        adapter.setPlacement(unit);
        adapter.setLoader(loader);
        adapter.load(loads);                                // no app key: nothing is asked for
        unit.appKey = "paid-key";
        // Once appKey is set, the same load call goes ahead and is named by getSlotId, and the
        // server must see exactly one offer request across both calls.
        adapter.load(loads);
        waitFor(() -> events.list.contains("loaded " + unit.getSlotId()));
        assertEquals(1, sdk.server.received(PlayableAdEngine.OFFER_PATH).size());

        ActivityController<PlayableActivity> screen = show(adapter::show);
        adapter.destroy();
        screen.pause().stop().destroy();
        idle(0);
        // The interstitial adapter reports its opening through onOpened ("displayed"). As in the
        // reward adapter test, no "closed" arrives after destroy.
        assertEquals("[loaded " + unit.getSlotId() + ", displayed]", events.list.toString());
        sdk.stop();
    }

    @Test
    public void houseRewardAdapterRewardsAtTheEndAndLoadsAgainAfterDestroy() throws Exception {
        AdsTestSupport sdk = new AdsTestSupport("{}");
        PlayableInnerRewardAdapter adapter = PlayableInnerRewardAdapter.create(app);
        AdUnitInfo unit = new AdUnitInfo(AdType.REWARDVIDEO);
        unit.adUnionName = AdNetwork.PLAYABLEADS_INNER.getName();
        unit.placementId = "house-key";
        adapter.setPlacement(unit);
        adapter.setLoader(loader);
        adapter.load(loads);
        waitFor(adapter::isReady);

        ActivityController<PlayableActivity> screen = show(adapter::show);
        // As in the paid reward test, the countdown runs out within 21 s. Tapping close then gives
        // "reward" (onAdPlayFinished) before "closed".
        idle(21000);                                        // the countdown ends on the end card
        touch(screen, 0.92f, 0.03f, 0, 0);
        screen.pause().stop().destroy();
        idle(0);
        assertEquals("[loaded " + unit.getPlacement() + ", impression, reward, closed]", events.list.toString());

        // Destroy makes the adapter not ready, and a later load on the same adapter must make it
        // ready again.
        adapter.destroy();
        assertFalse(adapter.isReady());
        adapter.load(loads);
        waitFor(adapter::isReady);
        sdk.stop();
    }

    @Test
    public void fitToAreaLandscapeAdOnAPortraitScreenTakesTheLongSideAsWidth() throws Exception {
        PlayableInterstitialAd ad = new PlayableInterstitialAd(app, "paid-key", false);
        ad.load();
        waitFor(ad::isReady);
        // The model's iconUrl and orientation are changed before the activity reads them. On
        // Robolectric's default portrait screen, the scene view's layout must then come out wider
        // than it is tall.
        ActivityController<PlayableActivity> screen = show(ad::show, model -> {
            model.iconUrl = "FIT_XY";
            model.orientation = 0;
        });
        ViewGroup.LayoutParams size = this.<View>field(screen.get(), "sceneView").getLayoutParams();
        assertTrue(size.width > size.height);
        screen.pause().stop().destroy();
        idle(0);
    }

    @Test
    public void endCardWithoutItsHtmlFileOrWithoutItemsStillShowsAndCloses() throws Exception {
        PlayableInterstitialAd ad = new PlayableInterstitialAd(app, "paid-key", false);
        // Each change breaks the third scene of the model: first its first drawn item is renamed
        // to a file that is not there, then its whole drawnList is set to null.
        List<Consumer<PlayableAdModel>> changes = Arrays.asList(
                model -> model.scenes.get(2).drawnList.get(0).name = "missing.html",
                model -> model.scenes.get(2).drawnList = null);
        // Every round loads again before showing, because a shown ad is no longer ready. Each
        // round replays the path of the house test: tap, scene 2, tap, end card, close.
        for (Consumer<PlayableAdModel> change : changes) {
            ad.load();
            waitFor(ad::isReady);
            ActivityController<PlayableActivity> screen = show(ad::show, change);
            touch(screen, 0.5f, 0.3f, 0, 0);
            idle(1200);
            touch(screen, 0.5f, 0.3f, 0, 0);
            idle(50);
            assertEquals(-5, scene(screen));
            touch(screen, 0.92f, 0.03f, 0, 0);              // the end card's close area
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            idle(0);
        }
    }

    @Test
    public void launcherIsNotReadyBeforeTheModelHasItsFolder() {
        // The model has a name but no localPath, so the launcher must report that it is not ready
        // instead of failing.
        PlayableAdModel model = new PlayableAdModel();
        model.name = "drift";
        PlayableLauncher launcher = new PlayableLauncher();
        launcher.setModel(model);
        assertFalse(launcher.isReady());
    }

    @Test
    public void scenePlayerReportsEachEndOnce() throws Exception {
        PlayableAdModel model = new PlayableAdModel();
        model.localPath = app.getCacheDir().getPath();
        // An empty s1.mp4 is created so that the scene's file exists under localPath. Its duration
        // comes from the media provider (1000 ms), not from the file's contents.
        new FileOutputStream(new File(model.localPath, "s1.mp4")).close();
        SceneModel scene = new SceneModel();
        scene.index = 1;
        scene.sceneTitle = "s1.mp4";
        model.scenes = Collections.singletonList(scene);
        ScenePlayer player = new ScenePlayer(app, model);
        final List<String> ends = new ArrayList<>();
        player.addListener(new PlayerListener() {
            public void onSceneChanged(SceneModel scene) { }
            public void onPlaybackEnded() { ends.add("ended"); }
        });
        player.prepare();
        player.start();
        // 1500 ms runs past the 1000 ms end once; a second onPlaybackEnded for the same playback
        // would make the count 2 here.
        idle(1500);
        assertEquals(1, ends.size());
        // After the seek and restart, a further end must be reported, so ends are counted per
        // playback and not once per player.
        player.seekTo(0);                                   // played again: a new end
        player.start();
        idle(1500);
        assertEquals(2, ends.size());
        player.release();
    }

    /**
     * Shows the ad with the model left unchanged.
     */
    private ActivityController<PlayableActivity> show(Runnable show) {
        return show(show, model -> { });
    }

    /** Shows the ad, with its model changed as the offer could have it. */
    private ActivityController<PlayableActivity> show(Runnable show, Consumer<PlayableAdModel> change) {
        show.run();
        // getNextStartedActivity removes the intent it returns, so each show consumes exactly one
        // started intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayableActivity.class.getName(), intent.getComponent().getClassName());
        // The change is applied to the model object taken from the intent's bundle, and the
        // activity is then built from that same intent, so it reads the changed model.
        change.accept(intent.getBundleExtra("playableModelBundle").getParcelable("playableModel"));
        ActivityController<PlayableActivity> screen = Robolectric.buildActivity(PlayableActivity.class, intent).setup();
        idle(0);
        return screen;
    }

    /** A touch from a point of the scene view (fractions of its size) moved by dx, dy pixels. */
    public static void touch(ActivityController<PlayableActivity> screen, float fx, float fy, int dx, int dy) throws Exception {
        View scene = field(screen.get(), "sceneView");
        int[] at = new int[2];
        scene.getLocationInWindow(at);
        float x = at[0] + fx * scene.getWidth();
        float y = at[1] + fy * scene.getHeight();
        long now = SystemClock.uptimeMillis();
        View decor = screen.get().getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(0);
    }

    /**
     * Reads the index of the scene on screen; -5 is the index the tests expect for the end card.
     */
    private static int scene(ActivityController<PlayableActivity> screen) throws Exception {
        SceneModel scene = field(field(screen.get(), "sceneView"), "currentScene");
        return scene.index;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Advances the main looper's clock by millis and runs everything that comes due; idle(0) runs
     * only what is due now.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Up to 500 rounds of real 20 ms sleeps, about 10 s in total. Background threads need real
     * time, while the results they post to the main looper need idle; the final assertTrue fails
     * the test if the condition still does not hold.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle(0);
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** What an adapter passes on to the SDK's loader and load callback. */
    private final BaseAdListener loader = new BaseAdListener() {
        @Override
        public void onOpened() { events.list.add("displayed"); }
        @Override
        public void onImpression() { events.list.add("impression"); }
        @Override
        public void onAdClosed() { events.list.add("closed"); }
        @Override
        public void onAdPlayFinished() { events.list.add("reward"); }
    };
    /**
     * A failure is recorded as a bare "failed", without the placement or message.
     */
    private final AdLoadCallback<String> loads = new AdLoadCallback<String>() {
        @Override
        public void onLoaded(String placement) { events.list.add("loaded " + placement); }
        @Override
        public void onFailed(String placement, String message) { events.list.add("failed"); }
    };

    /**
     * The reason passed to onAdNoReward is dropped; only the word "noReward" is recorded.
     */
    private static class Events implements PlayableRewardListener {
        final List<String> list = new ArrayList<>();

        public void onAdLoaded() { list.add("loaded"); }
        public void onAdLoadFailed() { list.add("loadFailed"); }
        public void onAdClicked() { list.add("clicked"); }
        public void onAdDisplayed() { list.add("displayed"); }
        public void onAdClosed() { list.add("closed"); }
        public void onAdReward() { list.add("reward"); }
        public void onAdNoReward(String reason) { list.add("noReward"); }
    }
}
