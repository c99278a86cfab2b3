/*
 * Tests the rewarded-video flow under Robolectric against a local server that hands the SDK a
 * generated placement config. startSdk resets static SDK state, inits the SDK on a built activity
 * and waits until the fetched config is the one just served. The tests then either drive a
 * RewardVideoWrapper, collecting listener callbacks in events, or drive single network adapters
 * directly, recording their load results by name. Progress comes from idleFor, which advances the
 * paused main looper, inside waitUntil polls. Every test must call startSdk once, since the @After
 * method stops the server it assigns.
 */
package com.up.ads.wrapper.video;

import static com.up.ads.AdsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.reward.BaseRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardedVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardedVideoAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.decode.AdConstants;
import com.up.ads.factory.AdFactory;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.mediation.loader.AdapterStore;
import com.up.ads.model.AdConfigManager;
import com.sw.playablead.scene.view.PlayableActivity;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;
import com.up.stubserver.CoreEndpoints;
import com.up.stubserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoWrapperTest {
    /** AdMob, maio and the playable ads reward on play-finished; Unity goes by the watched time. */
    private static final String ADMOB = "{'adUnionName':'admob','adUnitId':'unit-r1','unitId':'admob#r1','cacheTime':3600000}";
    /**
     * Units are written with single quotes so they fit in a Java string; startSdk and adapter turn
     * every ' into " before parsing, so no value may itself contain a quote.
     */
    private static final String MAIO = "{'adUnionName':'maio','mediaId':'zone-1','zoneId':'zone-1','suffix':'zone-1','unitId':'maio#r1','cacheTime':3600000}";
    private static final String PLAYABLE = "{'adUnionName':'playableads','placementId':'paid-key','unitId':'playable#r1','cacheTime':3600000}";
    private static final String UNITY = "{'adUnionName':'unity','adId':'1000000','rank':'rewardedVideo','placementId':'rewardedVideo','unitId':'unity#r1','cacheTime':3600000}";

    /**
     * Assigned anew by each startSdk, so a test that starts twice must stop the first server
     * itself, as the play-finished test does; otherwise only the last one is stopped.
     */
    private StandInServer server;
    private Activity activity;
    /**
     * Listener callbacks in arrival order, with the reason appended to a refused reward; tests
     * compare the whole list, so an extra, missing or reordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private final UPRewardVideoAdListener listener = new UPRewardVideoAdListener() {
        public void onVideoAdDisplayed() { events.add("displayed"); }
        public void onVideoAdClicked() { events.add("clicked"); }
        public void onVideoAdReward() { events.add("reward"); }
        public void onVideoAdDontReward(String reason) { events.add("no reward: " + reason); }
        public void onVideoAdClosed() { events.add("closed"); }
    };

    /**
     * The SDK started on an activity with a rewarded placement of these units (JSON written with '),
     * a fresh handler (a rewarded placement refills at most once a minute), an empty adapter store
     * and maio not yet initialised (once a process).
     */
    private void startSdk(String units, boolean showAd, int rewardTime) throws Exception {
        // show_ad and reward_time are spliced in as bare JSON literals; for example start(UNITY,
        // false, 15) yields ..."show_ad":false,"reward_time":15,... once the replace has turned
        // the quotes.
        final String json = ("{'flags':{'reward_enabled':true},'placements':[{'type':'REWARDVIDEO','placement':'default',"
                + "'show_ad':" + showAd + ",'reward_time':" + rewardTime + ",'pool_size':-1,'units':[" + units + "]}]}").replace('\'', '"');
        server = StandInServer.start();
        // Only the path of the SDK's config URL is routed, and every request to it gets the same
        // json.
        server.route(new URL(HttpConstants.URL_AD_CONFIG).getPath(), (request, response) -> response.text(json));
        // These are static, so without clearing them a handler, cached adapter or maio init left
        // by an earlier test would be reused.
        AdFactory.handlers.clear();
        AdapterStore.getInstance().getAdapterMap().clear();
        MaioRewardedVideoAdapter.initialized = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        AdConfigManager.getInstance().loadConfig();
        // Both sides go through JSONObject.toString, so the check ignores the source's whitespace
        // and waits until the singleton holds this test's config, not a stale one.
        waitUntil(() -> AdConfigManager.getInstance().getConfigJson().toString().equals(new JSONObject(json).toString()));
    }

    /** Runs the main looper and lets the background work answer, until the condition holds. */
    private static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs every task falling due;
        // idleFor(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RewardVideoWrapper start(String units, boolean showAd, int rewardTime) throws Exception {
        startSdk(units, showAd, rewardTime);
        RewardVideoWrapper wrapper = new RewardVideoWrapper(activity);
        wrapper.setUpVideoAdListener(listener);
        return wrapper;
    }

    /** Loads as the game does (load, then wait for the callback). */
    private static void load(RewardVideoWrapper wrapper) throws Exception {
        // A one-slot array because the anonymous callback can only capture effectively final
        // locals.
        final String[] loaded = new String[1];
        wrapper.load(new UPRewardVideoLoadCallback() {
            @Override
            public void onLoadSuccessed() {
                loaded[0] = "loaded";
            }

            @Override
            public void onLoadFailed() {
                loaded[0] = "failed";
            }
        });
        // Each poll advances the looper a full second, so posted callbacks and delayed retries get
        // to run between checks.
        waitUntil(() -> {
            idleFor(1000);
            return loaded[0] != null;
        });
        // A failed load also ends the wait, so this assertion is what turns it into a test
        // failure.
        assertEquals("loaded", loaded[0]);
    }

    /** Shows as the game does, for the placement given, and waits until the ad has closed. */
    private void showUntilClosed(RewardVideoWrapper wrapper, String cpPlacement) throws Exception {
        wrapper.show(cpPlacement);
        waitUntil(() -> {
            idleFor(500);
            return events.contains("closed");
        });
    }

    /** The request id of each reward report received, by event name. */
    private Map<String, String> rewardReports() throws Exception {
        Map<String, String> out = new HashMap<>();
        // Only these three kinds are kept, keyed by event name, so a repeated report of one kind
        // overwrites the earlier request id.
        List<String> names = Arrays.asList(AdConstants.EVENT_SHOW_OK, AdConstants.EVENT_NO_REWARD, AdConstants.EVENT_CLOSE);
        for (StandInServer.Request r : server.received(CoreEndpoints.reportPath())) {
            Map<String, String> p = CoreEndpoints.reportParams(r);
            if (names.contains(p.get(HttpConstants.URL_PARAM_KEY))) {
                out.put(p.get(HttpConstants.URL_PARAM_KEY), p.get(AdConstants.KEY_REQUEST_ID));
            }
        }
        return out;
    }

    /**
     * A network's unit (JSON written with ') given to a new adapter, as the adapter store gives it
     * for each load; its load results are recorded under the name given.
     */
    private static <A extends BaseRewardAdapter> A adapter(A adapter, String unit) throws Exception {
        // Mirrors the store: each key of the unit is copied by reflection onto the public
        // AdUnitInfo field of that name as a string, so a key with no such field throws.
        JSONObject json = new JSONObject(unit.replace('\'', '"'));
        AdUnitInfo info = new AdUnitInfo(AdType.REWARDVIDEO);
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            AdUnitInfo.class.getField(key).set(info, json.getString(key));
        }
        adapter.setPlacement(info);
        return adapter;
    }

    /**
     * Unit and message are dropped; only "<name> loaded" or "<name> failed" is recorded, so a test
     * can wait on one string.
     */
    private static AdLoadCallback<String> results(final List<String> out, final String name) {
        return new AdLoadCallback<String>() {
            @Override
            public void onLoaded(String unit) {
                out.add(name + " loaded");
            }

            @Override
            public void onFailed(String unit, String msg) {
                out.add(name + " failed");
            }
        };
    }

    @Test
    public void secondUnityAdapterLoadingDuringInitGetsItsLoadResult() throws Exception {
        // The config only needs the SDK running; the adapter under test is built directly and is
        // not in the placement.
        startSdk(ADMOB, true, 15);
        // Both flags are reset so the Unity init starts from scratch and the second load arrives
        // while the first one's init is still underway.
        ReflectionHelpers.setStaticField(UnityRewardVideoAdapter.class, "initStarted", false);
        ReflectionHelpers.setStaticField(UnityAds.class, "ready", false);
        final List<String> out = new ArrayList<>();
        String unit = "{'adUnionName':'unity','adId':'1000000','rank':'rewardedVideo','placementId':'rewardedVideo'}";
        adapter(UnityRewardVideoAdapter.create(activity), unit).load(results(out, "first"));
        adapter(UnityRewardVideoAdapter.create(activity), unit).load(results(out, "second"));
        // Only the second adapter's result is awaited; the test passes once that callback arrives,
        // whatever the first gets.
        waitUntil(() -> out.contains("second loaded"));
    }

    @Test
    public void ironSourceReloadAfterAShowOnANewAdapterLoadsWhenTheNextVideoIsAvailable() throws Exception {
        startSdk(ADMOB, true, 15);
        ReflectionHelpers.setStaticField(IronSourceRewardedVideoAdapter.class, "sdkInitialized", false);
        final List<String> out = new ArrayList<>();
        String unit = "{'adUnionName':'ironsource','appKey':'app-key-1','rank':'0'}";
        IronSourceRewardedVideoAdapter first = adapter(IronSourceRewardedVideoAdapter.create(activity), unit);
        first.load(results(out, "first"));
        waitUntil(() -> out.contains("first loaded"));
        // Showing uses up the first adapter's video; idleFor(0) runs what that posted, and out is
        // cleared so only the second adapter's result counts.
        first.show();
        idleFor(0);
        out.clear();
        adapter(IronSourceRewardedVideoAdapter.create(activity), unit).load(results(out, "second"));
        // The second load may answer only once the next video is ready, so each poll advances the
        // looper 100 ms.
        waitUntil(() -> {
            idleFor(100);
            return out.contains("second loaded");
        });
    }

    @Test
    public void secondVungleAdapterLoadingDuringInitLoadsItsPlacement() throws Exception {
        startSdk(ADMOB, true, 15);
        // Both init flags are reset so P2's load starts while the init begun for P1 is still in
        // progress.
        ReflectionHelpers.setStaticField(VungleRewardVideoAdapter.class, "initInProgress", false);
        ReflectionHelpers.setStaticField(Vungle.class, "initialized", false);
        final List<String> out = new ArrayList<>();
        adapter(VungleRewardVideoAdapter.create(activity), "{'adUnionName':'vungle','appId':'app-1','rank':'P1','placementId':'P1'}").load(results(out, "first"));
        VungleRewardVideoAdapter second = adapter(VungleRewardVideoAdapter.create(activity), "{'adUnionName':'vungle','appId':'app-1','rank':'P2','placementId':'P2'}");
        second.load(results(out, "second"));
        waitUntil(() -> out.contains("second loaded"));
        // The load callback alone could come from P1; isReady checks that the second adapter's own
        // placement P2 can show.
        assertTrue(second.isReady());
    }

    @Test
    public void secondMaioAdapterLoadsAndShowsWithItsOwnCallbacks() throws Exception {
        startSdk(ADMOB, true, 15);
        final List<String> out = new ArrayList<>();
        String unit = "{'adUnionName':'maio','mediaId':'zone-1','zoneId':'zone-1','suffix':'zone-1'}";
        adapter(MaioRewardedVideoAdapter.create(activity), unit).load(results(out, "first"));
        waitUntil(() -> out.contains("first loaded"));
        // Built only after the first has loaded, with the same zone, so both share maio's one
        // per-process init.
        MaioRewardedVideoAdapter second = adapter(MaioRewardedVideoAdapter.create(activity), unit);
        second.load(results(out, "second"));
        // Set after load and before show; the exact list asserted below proves the second
        // adapter's load and show callbacks reached only its own listeners, each once and in
        // order.
        second.setLoader(new BaseAdListener() {
            public void onOpened() { out.add("opened"); }
            public void onAdPlayFinished() { out.add("finished"); }
            public void onClosed() { out.add("closed"); }
        });
        second.show();
        waitUntil(() -> out.contains("closed"));
        assertEquals(Arrays.asList("first loaded", "second loaded", "opened", "finished", "closed"), out);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void gameLoadsAndShowsARewardedVideoThatRewardsAndCloses() throws Exception {
        startSdk(ADMOB, true, 15);
        // load and showUntilClosed accept this singleton, so it is a RewardVideoWrapper like the
        // others, here reached through getInstance.
        UPRewardVideoAd ad = UPRewardVideoAd.getInstance(activity);
        ad.setUpVideoAdListener(listener);
        load(ad);
        showUntilClosed(ad, "level_end");
        assertEquals(Arrays.asList("displayed", "reward", "closed"), events);
    }

    @Test
    public void closedTooEarlyOnATimeRuleNetworkIsNotRewardedAndReportsTheShowsRequestId() throws Exception {
        RewardVideoWrapper wrapper = start(UNITY, true, 15);
        load(wrapper);
        showUntilClosed(wrapper, "level_end");
        // The ad closes at once, so the watched time of 0 s is short of reward_time 15 and the
        // reward is refused with that reason.
        assertEquals(Arrays.asList("displayed", "no reward: Video watched time too short, videoTime : 0", "closed"), events);

        // The three reports come from the server; the refusal and the close must carry the same
        // request id as the show.
        waitUntil(() -> rewardReports().size() == 3);
        String showId = rewardReports().get(AdConstants.EVENT_SHOW_OK);
        assertEquals(showId, rewardReports().get(AdConstants.EVENT_NO_REWARD));
        assertEquals(showId, rewardReports().get(AdConstants.EVENT_CLOSE));
    }

    @Test
    public void playFinishedNetworkRewardsOnlyOnPlayFinished() throws Exception {
        RewardVideoWrapper wrapper = start(MAIO, true, 15);
        load(wrapper);
        showUntilClosed(wrapper, "level_end");
        // closed at once, well short of the 15 s, but its play finished
        assertEquals(Arrays.asList("displayed", "reward", "closed"), events);

        // a playable ad left before its end: no reward, though no watched time is asked for
        server.stop();
        // Events from the maio run are dropped; start then builds a new server, config and
        // wrapper, with reward_time 0.
        events.clear();
        wrapper = start(PLAYABLE, true, 0);
        load(wrapper);
        wrapper.show("level_end");
        idleFor(10);
        // The show started PlayableActivity; the test builds it from that intent and tears it down
        // without the playable reaching its end.
        Intent screen = shadowOf(activity.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(PlayableActivity.class, screen).setup().pause().stop().destroy();
        waitUntil(() -> {
            idleFor(500);
            return events.size() == 3;
        });
        // The regex strips the reason, e.g. "no reward: Video watched time too short, videoTime :
        // 0" becomes "no reward", so only the kinds of callback are compared.
        assertEquals("[displayed, no reward, closed]", events.toString().replaceAll(": Video[^,]*, videoTime : \\d+", ""));
    }

    @Test
    public void delayRewardFlagRewardsOnlyAfterAClick() throws Exception {
        // maio shows first (list order), then AdMob, whose adapter counts leaving the app as a click
        RewardVideoWrapper wrapper = start(MAIO + "," + ADMOB, true, 15);
        Context app = activity.getApplicationContext();
        // the stand-in A/B server turns delay reward on for the game's placement "default"
        UPAdsSdk.initAbtConfigJson("account", false, 0, "game", "device", 0, new String[]{"reward"});
        waitUntil(() -> UPAdsSdk.getAbtConfigString("default") != null);

        load(wrapper);
        // The game's placement "default" is the one the A/B config applies to.
        showUntilClosed(wrapper, "default");
        // maio's play finished, but nothing was clicked
        assertEquals(Arrays.asList("displayed", "no reward: Video watched time too short, videoTime : 0", "closed"), events);

        // the player taps the ad: the app goes to the background while the ad is open
        events.clear();
        load(wrapper);
        wrapper.show("default");
        waitUntil(() -> {
            idleFor(100);
            return events.contains("displayed");
        });
        // Importance 400 is ActivityManager's IMPORTANCE_BACKGROUND; the shadow reports the app's
        // own process as backgrounded while the ad is open.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        background.importance = 400;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        waitUntil(() -> {
            idleFor(100);
            return events.contains("closed");
        });
        // The click comes before the reward, which comes before the close.
        assertEquals(Arrays.asList("displayed", "clicked", "reward", "closed"), events);
    }

    @Test
    public void showAdOffRewardsAndClosesAtOnce() throws Exception {
        // With show_ad off the wrapper is ready without any load.
        RewardVideoWrapper wrapper = start(UNITY, false, 15);
        assertTrue(wrapper.isReady());
        wrapper.show("level_end");
        idleFor(10);
        // No "displayed": nothing is played, yet the reward and close callbacks still arrive.
        assertEquals(Arrays.asList("reward", "closed"), events);
    }

    @Test
    public void secondShowWithin15SecondsIsIgnored() throws Exception {
        RewardVideoWrapper wrapper = start(MAIO, true, 15);
        // shown before anything loaded: nothing plays, and the show stays pending
        wrapper.show("level_end");
        idleFor(10);
        load(wrapper);
        wrapper.show("level_end");
        // Five seconds keeps the second show inside the 15 s window the test's name gives; an
        // empty list means neither the pending show nor this one played.
        idleFor(5000);
        assertEquals(Collections.emptyList(), events);
    }
}
