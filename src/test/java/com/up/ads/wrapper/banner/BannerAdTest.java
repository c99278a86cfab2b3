/*
 * Exercises BannerAdBase against placement configs served through AdsTestSupport. It covers
 * rotation through the unit pool after the placement timeout, and hiding stopping that rotation.
 * It also covers retries for a placement missing from the config, giving up on a unit that keeps
 * failing, waiting for wifi, and a banner-format load by an adapter set to another ad type.
 * `start` builds the SDK and a banner for "main" whose listener records events in order. `pass`,
 * `running` and `reported` advance the main looper and read logs or the report requests the server
 * received.
 */
package com.up.ads.wrapper.banner;

import static com.up.ads.AdsTestSupport.idleFor;
import static com.up.ads.AdsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.up.ads.AdsTestSupport;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.network.BannerLoadListener;
import com.up.ads.adapter.network.banner.VkBannerAdapter;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.ads.model.AdConfigManager;
import com.up.stubserver.CoreEndpoints;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private static final String ADMOB = "{'adUnionName':'admob','appId':'banner-unit-1','adUnitId':'admob-app-1','unitId':'admob#1'}";
    private static final String FACEBOOK = "{'adUnionName':'facebook','appId':'placement-1','unitId':'facebook#1'}";
    /**
     * Has no app or unit id; the tests use it as a unit whose loads fail and log onError.
     */
    private static final String NO_KEY_APPLOVIN = "{'adUnionName':'applovin','unitId':'applovin#1'}";

    private AdsTestSupport sdk;
    /**
     * Listener callbacks append here in order, so lastEvent always reads the latest one.
     */
    private final List<String> events = new ArrayList<>();

    /** A banner of the placement "main" with these units, after `timeout` seconds the next one. */
    private BannerAdBase start(String units, int timeout, boolean wifiOnly) throws Exception {
        // The timeout in seconds is when the test expects the pool's next unit to be shown.
        // wifi_only is written into the JSON as a bare true or false.
        sdk = new AdsTestSupport("{'placements':[{'type':'BANNER','placement':'main','pool_size':2,'timeout':" + timeout
                + ",'wifi_only':" + wifiOnly + ",'units':[" + units + "]}]}");
        BannerAdBase banner = new BannerAdBase(sdk.activity, "main");
        banner.setUpBannerAdListener(new UPBannerAdListener() {
            @Override
            public void onDisplayed() {
                events.add("displayed");
            }

            @Override
            public void onClicked() {
                events.add("clicked");
            }
        });
        return banner;
    }

    @After
    public void stop() {
        sdk.stop();
    }

    /** Lets the main looper and the banner's timer run on for that long. */
    private static void pass(long millis) throws Exception {
        // Each 10 ms sleep is followed by idling the main looper 10 ms, so timers on other threads
        // and posted looper work advance together.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idleFor(10);
        }
    }

    /**
     * Idles the looper before checking, so view changes posted to it are already applied.
     */
    private static boolean running(Callable<Boolean> condition) throws Exception {
        idleFor(10);
        return condition.call();
    }

    private boolean reported(String event) throws Exception {
        // Goes over every report request the server received; the event name is the parameter
        // under URL_PARAM_KEY.
        for (StandInServer.Request request : sdk.server.received(CoreEndpoints.reportPath())) {
            if (event.equals(CoreEndpoints.reportParams(request).get(HttpConstants.URL_PARAM_KEY))) {
                return true;
            }
        }
        return false;
    }

    private String lastEvent() {
        return events.get(events.size() - 1);
    }

    @Test
    public void bannerFilledFromConfigRotatesUntilHidden() throws Exception {
        BannerAdBase banner = start(ADMOB + "," + FACEBOOK, 1, false);
        ViewGroup view = (ViewGroup) banner.getBannerView();
        waitUntil(() -> running(() -> view.getChildCount() == 1));
        View first = view.getChildAt(0);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("displayed", lastEvent());
        first.performClick();
        assertEquals("clicked", lastEvent());
        waitUntil(() -> reported(AdConstants.EVENT_BANNER_SHOW) && reported(AdConstants.EVENT_BANNER_CLICK));

        // the pool's next unit after the placement's timeout
        waitUntil(() -> running(() -> view.getChildAt(0) != first));
        assertEquals("displayed", lastEvent());

        banner.setBannerHide(true);
        // The 100 ms lets any change already pending settle. After that, a 1.5 s pass, longer than
        // the one-second timeout, must bring neither a new view nor a new displayed event.
        pass(100);
        View shown = view.getChildAt(0);
        int displayed = events.size();
        pass(1500);
        assertSame(shown, view.getChildAt(0));
        assertEquals(displayed, events.size());
        banner.destroy();
    }

    @Test
    public void bannerWithoutConfigTriesAgainOnceOnEachConfigUpdate() throws Exception {
        start(ADMOB, 15, false);
        pass(300);
        ShadowLog.clear();
        new BannerAdBase(sdk.activity, "absent");
        for (int i = 0; i < 3; i++) {
            AdConfigManager.getInstance().loadFromCache();
            idleFor(10);
        }
        // "absent" is not in the config, and four warnings naming it are expected: one at creation
        // plus one for each of the three cache reloads, which shows it retries once per update.
        assertEquals(4, ShadowLog.getLogs().stream().filter(item -> item.type == Log.WARN && item.msg.contains("absent")).count());
    }

    @Test
    public void networkFailingTenTimesIsSkipped() throws Exception {
        ShadowLog.clear();
        BannerAdBase banner = start(NO_KEY_APPLOVIN, 15, false);
        Callable<Integer> failures = () -> {
            int n = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                n += item.msg.startsWith("BannerAd: main: onError applovin") ? 1 : 0;
            }
            return n;
        };
        // Waits for at least ten onError logs, then requires the count to stop growing over 500 ms
        // and stay at 11 or fewer. This means the unit is dropped after about ten failures and no
        // view is ever added.
        waitUntil(() -> running(() -> failures.call() >= 10));
        pass(500);
        int settled = failures.call();
        pass(500);
        assertEquals(settled, (int) failures.call());
        assertTrue(settled <= 11);
        assertEquals(0, ((ViewGroup) banner.getBannerView()).getChildCount());
        banner.destroy();
    }

    @Test
    public void wifiOnlyBannerWaitsForWifi() throws Exception {
        BannerAdBase banner = start(ADMOB, 15, true);
        ViewGroup view = (ViewGroup) banner.getBannerView();
        // A second banner of the same placement is destroyed while it waits; it must never fill,
        // even after wifi arrives.
        BannerAdBase destroyed = new BannerAdBase(sdk.activity, "main");
        ViewGroup destroyedView = (ViewGroup) destroyed.getBannerView();
        // another connection than wifi keeps it waiting
        sdk.activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The half second gives a load that started wrongly time to show up as a child view.
        pass(500);
        assertEquals(0, view.getChildCount());
        // a banner destroyed while waiting stops waiting
        destroyed.destroy();

        ConnectivityManager cm = sdk.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Both the per-type info and the active network are set to connected wifi, so either
        // lookup reports wifi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        sdk.activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> running(() -> view.getChildCount() == 1));
        assertEquals("displayed", lastEvent());
        pass(500);
        assertEquals(0, destroyedView.getChildCount());
        banner.destroy();
    }

    @Test
    public void vkBannerOfAnotherAdTypeLoadsInTheBannerFormat() throws Exception {
        sdk = new AdsTestSupport("{'placements':[]}");
        VkBannerAdapter adapter = new VkBannerAdapter();
        AdUnitInfo unit = new AdUnitInfo(AdType.BANNER);
        unit.adUnionName = "vk";
        unit.appId = "123456";
        adapter.setPlacement(unit);
        // The unit is declared BANNER but the adapter is told INTERSTITIAL; reaching onAdLoaded
        // shows that the load still uses the banner format.
        adapter.setAdType(AdType.INTERSTITIAL);
        adapter.load(new BannerLoadListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(String message) {
                events.add("failed");
            }
        });
        waitUntil(() -> running(() -> events.contains("loaded")));
    }
}
