package com.up.ads.wrapper.interstitial;

import static com.up.ads.AdsTestSupport.idleFor;
import static com.up.ads.AdsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sw.playablead.PlayableAdsTest;
import com.sw.playablead.scene.view.PlayableActivity;
import com.up.ads.AdsTestSupport;
import com.up.ads.R;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.interstitial.network.AppLovinInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.ChartboostInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.FacebookInterstitialAdapter;
import com.up.ads.adapter.interstitial.network.IronSourceInterstitialAdapter;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.mediation.loader.AdapterStore;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;
import com.up.stubserver.CoreEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UPInterstitialWrapperTest {
    private static final String ADMOB = "{'adUnionName':'admob','appId':'app-1','adUnitId':'unit-1','unitId':'admob#1','cacheTime':3600000,'retryCount':1}";
    private static final String ADMOB_R = "{'adUnionName':'admob_r','appId':'app-1','adUnitId':'unit-r','unitId':'admob_r#1','cacheTime':3600000,'retryCount':1}";
    private static final String NO_KEY_APPLOVIN = "{'adUnionName':'applovin','suffix':'1','unitId':'applovin#1','cacheTime':3600000,'retryCount':1}";
    private static final String HOUSE = "{'adUnionName':'inner','appId':'house','placementId':'default','unitId':'inner#1','cacheTime':3600000}";

    /** Facebook bids 1.0 through its bidding kit; FORCED_BID bids while bidding is off everywhere else. */
    private static final String FACEBOOK = "{'adUnionName':'facebook','appId':'fb-1','placementId':'1_2','adUnitId':'1_2','unitId':'facebook#1','cacheTime':3600000}";
    /**
     * Adds the flag before the closing brace, so "...'cacheTime':3600000}" becomes
     * "...'cacheTime':3600000,'forceBidding':true}".
     */
    private static final String FORCED_BID = FACEBOOK.replace("}", ",'forceBidding':true}");
    private static final String HOUSE_PLAYABLE = "{'adUnionName':'playableads_inner','appKey':'house-key','playableSuffix':'1','unitId':'playable#1','cacheTime':3600000}";

    private AdsTestSupport sdk;
    private final List<String> events = new ArrayList<>();

    private UPInterstitialWrapper start(String units, int dayCap, boolean dialog) throws Exception {
        return start("", units, dayCap, dialog);
    }

    /** The same, with these flags too (written as a list of 'flag':value, each followed by a comma). */
    private UPInterstitialWrapper start(String flags, String units, int dayCap, boolean dialog) throws Exception {
        // The extra flags are placed ahead of the fixed ones, which is why each must end with a
        // comma. For example, "'auto_load':true," gives
        // "{'flags':{'auto_load':true,'interstitial_enabled':true,...". The dialog argument is
        // written as the placement's 'ready' value.
        sdk = new AdsTestSupport("{'flags':{" + flags + "'interstitial_enabled':true,'interstitial_preload':true},"
                + "'placements':[{'type':'INTERSTITIAL','placement':'default','unit_id':'default','ready':" + dialog + ","
                + "'frequency':{'day_cap':" + dayCap + "},'units':[" + units + "]}],"
                + "'registry':{'inner_ads':[{'weight':1," + AdsTestSupport.HOUSE_IMAGES + ",'url':'https://example.com/game','ad_key':'house-1'}]}}");
        AdsTestSupport.waitForHouseImages();
        UPInterstitialWrapper wrapper = new UPInterstitialWrapper(sdk.activity, "default");
        wrapper.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            @Override
            public void onDisplayed() {
                events.add("displayed");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
        return wrapper;
    }

    /** Loads as the game does (load, then wait for the callback) and shows. */
    private void loadAndShow(UPInterstitialWrapper wrapper) throws Exception {
        final String[] loaded = new String[1];
        wrapper.load(new UPInterstitialLoadCallback() {
            @Override
            public void onLoadSuccessed(String placement) {
                loaded[0] = placement;
            }

            @Override
            public void onLoadFailed(String placement) {
                loaded[0] = "failed";
            }
        });
        // Each poll advances the looper a full second, so retries and timeouts scheduled in looper
        // time come due quickly.
        waitUntil(() -> {
            idleFor(1000);
            return loaded[0] != null;
        });
        // A failed load sets "failed", so a failure shows up here as a mismatch rather than as a
        // timeout.
        assertEquals("default", loaded[0]);
        wrapper.show();
        idleFor(100);
    }

    /** Whether Facebook's bidding kit was told that its bid lost. */
    private static boolean facebookBidLost() {
        // The kit's notices are read from logs under its tag; a message starting with "loss" marks
        // a lost bid.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FBAdBidResponse")) {
            if (item.msg.startsWith("loss")) {
                return true;
            }
        }
        return false;
    }

    @After
    public void stop() {
        sdk.stop();
    }

    @Test
    public void firstUnitLoadsAndShowsWithItsEventsReachingTheListener() throws Exception {
        UPInterstitialWrapper wrapper = start(HOUSE + "," + ADMOB, 0, false);
        loadAndShow(wrapper);
        Intent shown = shadowOf(sdk.activity.getApplication()).getNextStartedActivity();
        // The house unit comes first, so its own activity is the one started. Building it and
        // clicking play and then close yields clicked and closed after displayed.
        assertEquals(UPInnerInterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        UPInnerInterstitialAdActivity ad = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, shown).setup().get();
        ad.findViewById(R.id.ad_inner_play).performClick();
        ad.findViewById(R.id.ad_inner_close).performClick();

        assertEquals(Arrays.asList("displayed", "clicked", "closed"), events);
    }

    @Test
    public void housePlayableUnitOpensItsScreenAndReportsItsClose() throws Exception {
        PlayableAdsTest.playScenesForASecond();
        UPInterstitialWrapper wrapper = start(HOUSE_PLAYABLE, 0, false);
        loadAndShow(wrapper);
        Intent shown = shadowOf(sdk.activity.getApplication()).getNextStartedActivity();
        assertEquals(PlayableActivity.class.getName(), shown.getComponent().getClassName());
        // Taking the playable screen through its lifecycle to destroy is what produces the closed
        // event.
        Robolectric.buildActivity(PlayableActivity.class, shown).setup().pause().stop().destroy();
        idleFor(0);

        assertEquals(Arrays.asList("displayed", "closed"), events);
    }

    @Test
    public void rewardedFormatUnitReportsItsOpenAsDisplayed() throws Exception {
        UPInterstitialWrapper wrapper = start(ADMOB_R, 0, false);
        loadAndShow(wrapper);
        // Three seconds of looper time let both the open and the close of the rewarded-format unit
        // arrive.
        idleFor(3000);

        assertEquals(Arrays.asList("displayed", "closed"), events);
    }

    @Test
    public void failedNetworkFallsToTheNextUnit() throws Exception {
        UPInterstitialWrapper wrapper = start(NO_KEY_APPLOVIN + "," + ADMOB, 0, false);

        loadAndShow(wrapper);

        // No adapter is kept under "applovin_1" after its failure; the next unit supplies the ad
        // that is shown.
        assertNull(AdapterStore.getInstance().getAdapter("applovin_1"));
        waitUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("displayed", "closed"), events);
    }

    /** A load callback that adds "name: unit" or "name: message" to the events. */
    private AdLoadCallback<String> loadsAs(final String name) {
        // onFailed records the message instead of the unit, so each entry shows which path ran.
        // For example, a successful ironsource load gives "shown: ironsource_i_1".
        return new AdLoadCallback<String>() {
            @Override
            public void onLoaded(String unit) {
                events.add(name + ": " + unit);
            }

            @Override
            public void onFailed(String unit, String msg) {
                events.add(name + ": " + msg);
            }
        };
    }

    @Test
    public void ironSourceAdapterDestroyedWhileAnotherShowsLeavesThatOnesEvents() throws Exception {
        sdk = new AdsTestSupport("{}");
        AdUnitInfo unit = new AdUnitInfo(AdType.INTERSTITIAL);
        unit.adUnionName = "ironsource";
        unit.appKey = "is-app";
        unit.instanceId = "1";
        IronSourceInterstitialAdapter shown = IronSourceInterstitialAdapter.create(sdk.activity);
        IronSourceInterstitialAdapter other = IronSourceInterstitialAdapter.create(sdk.activity);
        shown.setPlacement(unit);
        shown.load(loadsAs("shown"));
        waitUntil(shown::isReady);
        // The second adapter gets a listener with no overrides. Destroying it right after the
        // first shows must not take away the first one's open and close events.
        other.setLoader(new BaseAdListener() {
        });
        shown.setLoader(new BaseAdListener() {
            @Override
            public void onOpened() {
                events.add("displayed");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });

        shown.show();
        other.destroy();
        idleFor(100);

        assertEquals(Arrays.asList("shown: ironsource_i_1", "displayed", "closed"), events);
        shown.destroy();
        // Once the shown adapter is destroyed too, the shared listener holder is empty.
        assertNull(InterstitialListenerHolder.get());
    }

    @Test
    public void chartboostUnitLoadingAfterAnotherStartedTheSdkHearsItsOwnLoad() throws Exception {
        sdk = new AdsTestSupport("{}");
        // Both locations share one app id, so the second load runs with the SDK already started.
        // Each one waits until its own location ends the event list.
        for (final String location : Arrays.asList("first", "second")) {
            AdUnitInfo unit = new AdUnitInfo(AdType.INTERSTITIAL);
            unit.adUnionName = "chartboost";
            unit.appId = "cb-app";
            unit.appSignature = "cb-sig";
            unit.location = location;
            ChartboostInterstitialAdapter adapter = ChartboostInterstitialAdapter.create(sdk.activity);
            adapter.setPlacement(unit);
            adapter.load(loadsAs(location));
            waitUntil(() -> !events.isEmpty() && events.get(events.size() - 1).endsWith(location));
        }

        assertEquals(Arrays.asList("first: chartboost_first", "second: chartboost_second"), events);
    }

    @Test
    public void facebookPlacementIdWithoutUnderscoreStillLoads() throws Exception {
        sdk = new AdsTestSupport("{}");
        AdUnitInfo unit = new AdUnitInfo(AdType.INTERSTITIAL);
        unit.adUnionName = "facebook";
        unit.appId = "fb-1";
        unit.placementId = "12345";
        FacebookInterstitialAdapter adapter = FacebookInterstitialAdapter.create(sdk.activity);
        adapter.setPlacement(unit);
        adapter.load(loadsAs("facebook"));
        waitUntil(() -> !events.isEmpty());

        // The placement id has no underscore, yet the load succeeds, and the unit name is built
        // from the app id.
        assertEquals(Arrays.asList("facebook: facebook_fb-1"), events);
    }

    @Test
    public void appLovinAdShownOnceIsNoLongerReady() throws Exception {
        sdk = new AdsTestSupport("{}");
        AdUnitInfo unit = new AdUnitInfo(AdType.INTERSTITIAL);
        unit.adUnionName = "applovin";
        unit.suffix = "1";
        unit.sdkKey = "al-key";
        AppLovinInterstitialAdapter adapter = AppLovinInterstitialAdapter.create(sdk.activity);
        adapter.setPlacement(unit);
        adapter.load(loadsAs("applovin"));
        waitUntil(adapter::isReady);

        adapter.show();

        // One show uses up the loaded ad.
        assertFalse(adapter.isReady());
    }

    @Test
    public void dayCapHoldsTheNextShowBack() throws Exception {
        // With day_cap 1, the one show uses the day's allowance.
        UPInterstitialWrapper wrapper = start(ADMOB, 1, false);
        loadAndShow(wrapper);
        waitUntil(() -> events.size() == 2);

        // The two-argument check, with both flags true, is expected to turn true once an ad is
        // loaded, while the plain check stays false because of the cap.
        waitUntil(() -> wrapper.isReady(true, true));
        assertFalse(wrapper.isReady());
    }

    @Test
    public void dialogOpensAfterTheFirstCloseOfTheDayOnly() throws Exception {
        // 'ready' true turns the dialog on. After the first close, UPInterstitialDialogActivity is
        // started and its ok button finishes it.
        UPInterstitialWrapper wrapper = start(ADMOB, 0, true);
        loadAndShow(wrapper);
        waitUntil(() -> events.size() == 2);
        Intent dialog = shadowOf(sdk.activity.getApplication()).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(UPInterstitialDialogActivity.class.getName(), dialog.getComponent().getClassName());
        UPInterstitialDialogActivity tip = Robolectric.buildActivity(UPInterstitialDialogActivity.class, dialog).setup().get();
        tip.findViewById(R.id.ad_dialog_ok).performClick();
        assertTrue(tip.isFinishing());

        loadAndShow(wrapper);
        waitUntil(() -> events.size() == 4);
        // The second close starts no activity, so the dialog appears only once per day.
        assertNull(shadowOf(sdk.activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bidBelowTheFloorLosesTheAuctionAndTheUnitAheadOfItStaysReady() throws Exception {
        UPInterstitialWrapper wrapper = start("'auto_load':true,'bidding':true,", ADMOB + "," + FACEBOOK, 0, false);
        // A floor of 2 is above the bid of 1.0, so the bid loses, and the unit ahead of it is
        // expected to stay loaded and ready.
        CoreEndpoints.floorPrice = 2;
        // Nothing is ready before the automatic load has run.
        assertFalse(wrapper.isReady());
        waitUntil(() -> {
            idleFor(100);
            return facebookBidLost();
        });

        assertTrue(wrapper.isReady());
    }

    @Test
    public void slotBidBelowTheFloorLosesAndLoadsNothing() throws Exception {
        // The forced bidding unit is the only one. When its bid loses to the floor, nothing is
        // loaded and the wrapper stays not ready.
        UPInterstitialWrapper wrapper = start("'auto_load':true,", FORCED_BID, 0, false);
        CoreEndpoints.floorPrice = 2;
        assertFalse(wrapper.isReady());
        waitUntil(() -> {
            idleFor(100);
            return facebookBidLost();
        });

        assertFalse(wrapper.isReady());
    }

    /** The placement named by the first report of this event, once it has arrived. */
    private String reportedPlacement(String event) throws Exception {
        // An array so the lambda can set it; only the first matching report's placement is kept,
        // even if later polls see more.
        final String[] placement = new String[1];
        waitUntil(() -> {
            idleFor(100);
            for (com.up.stubserver.StandInServer.Request request : sdk.server.received(CoreEndpoints.reportPath())) {
                java.util.Map<String, String> params = CoreEndpoints.reportParams(request);
                if (placement[0] == null && event.equals(params.get(com.up.ads.config.HttpConstants.URL_PARAM_KEY))) {
                    placement[0] = params.get(com.up.ads.decode.AdConstants.KEY_PLACEMENT);
                }
            }
            return placement[0] != null;
        });
        return placement[0];
    }

    @Test
    public void openedReportNamesThePlacement() throws Exception {
        loadAndShow(start(ADMOB, 0, false));
        assertEquals("default", reportedPlacement(com.up.ads.decode.AdConstants.EVENT_OPENED));
    }

    @Test
    public void openFailedReportOfTheWatchdogNamesThePlacement() throws Exception {
        // the house ad's screen is never started here, so nothing opens within 2 seconds
        loadAndShow(start(HOUSE, 0, false));
        // 2.5 s of looper time passes the 2-second watchdog, so its open-failed report is sent.
        idleFor(2500);
        assertEquals("default", reportedPlacement(com.up.ads.decode.AdConstants.EVENT_OPEN_FAILED));
    }
}
