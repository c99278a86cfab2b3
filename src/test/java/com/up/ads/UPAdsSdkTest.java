/*
 * Robolectric tests of the SDK's start-up against a StandInServer: initialisation with and without
 * a zone, region lookup, the ab-test config, the consent screen and the EU check. Before each
 * test, start resets the SDK's static state by reflection: the init timestamp, the loaded-config
 * flag, the base context and the activity, so every test begins uninitialised. Consent and EU
 * callbacks are recorded as words in answers. Requests are counted per endpoint path on the
 * server.
 */
package com.up.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.up.ads.config.HttpConstants;
import com.up.ads.config.ServerSetting;
import com.up.ads.decode.AdConstants;
import com.up.ads.identity.PrefsStore;
import com.up.ads.model.AdConfigManager;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.stubserver.CoreEndpoints;
import com.up.stubserver.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UPAdsSdkTest {
    private StandInServer server;
    private Application app;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // A timestamp of 0 lets init run again; the first test resets it this way midway to check
        // a plain init.
        UPAdsSdk.sInitTimestamp = 0;
        AdConfigManager.getInstance().serverConfigLoaded = false;
        // The base context is set to the test application, and the SDK's activity is cleared, so
        // nothing from an earlier test is used.
        Field base = UpBaseSdk.class.getDeclaredField("sContext");
        base.setAccessible(true);
        base.set(null, app);
        Field activity = UPAdsSdk.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        activity.set(null, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s, with the main looper idled between checks.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /**
     * The URL is passed through ServerSetting.apply first, and requests are then counted by path
     * only.
     */
    private int requests(String url) throws Exception {
        return server.received(new URL(ServerSetting.apply(url)).getPath()).size();
    }

    /**
     * A declined answer arrives through onAccessPrivacyInfoDefined and is recorded as "declined".
     */
    private final UPAdsSdk.UPAccessPrivacyInfoStatusCallBack consent = new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
        @Override
        public void onAccessPrivacyInfoAccepted() {
            answers.add("accepted");
        }

        @Override
        public void onAccessPrivacyInfoDefined() {
            answers.add("declined");
        }
    };

    /**
     * A null active network counts as offline; otherwise a connected Wi-Fi network is set.
     */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(!online ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void initWithAZoneStoresItRunsOnceAndAPlainInitReusesIt() throws Exception {
        // A second init keeps the first timestamp, so it does not run again, yet the new zone
        // still updates sIsIpForeign. A plain init then reuses the stored zone without asking the
        // region endpoint.
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic);
        assertTrue(UPAdsSdk.isInited());
        assertFalse(UPAdsSdk.sIsIpForeign);
        long first = UPAdsSdk.getInitTimestamp();

        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        assertEquals(first, UPAdsSdk.getInitTimestamp());
        assertTrue(UPAdsSdk.sIsIpForeign);

        UPAdsSdk.sInitTimestamp = 0;
        UPAdsSdk.init(app);
        assertTrue(UPAdsSdk.isInited());
        assertTrue(UPAdsSdk.sIsIpForeign);
        assertEquals(0, requests(HttpConstants.URL_REGION));
    }

    @Test
    public void initWithoutRegionWaitsForTheNetworkLooksTheRegionUpAndLoadsTheAdConfig() throws Exception {
        // The region endpoint is set to answer that the device is not foreign.
        CoreEndpoints.foreign = false;
        setOnline(false);
        // With the Auto zone and no network, init does not complete and no region request is made
        // until a connectivity broadcast arrives.
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UPAdsSdk.isInited());
        assertEquals(0, requests(HttpConstants.URL_REGION));

        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(UPAdsSdk::isInited);
        assertFalse(UPAdsSdk.sIsIpForeign);
        assertTrue(PrefsStore.contains(app, "key_ads_global_zone_foreign"));
        assertEquals(1, requests(HttpConstants.URL_REGION));

        await(() -> AdConfigManager.getInstance().serverConfigLoaded);
        assertNotNull(AdConfigManager.getInstance().getConfig("INTERSTITIAL_default"));
        // The default banner config from the StandInServer lists two ads.
        assertEquals(2, AdConfigManager.getInstance().getBannerConfig("BANNER_default").getAdList().size());
    }

    @Test
    public void failedRegionLookupCountsAsForeign() throws Exception {
        // Every request fails, so the region lookup fails, and the SDK then stores and uses the
        // foreign zone.
        server.failWith = 500;
        UPAdsSdk.init(app);
        await(UPAdsSdk::isInited);
        assertTrue(UPAdsSdk.sIsIpForeign);
        assertTrue(PrefsStore.getBoolean(app, "key_ads_global_zone_foreign"));
    }

    @Test
    public void abTestConfigIsFetchedForTheAccountThenReadAndKeptWhenTheSdkAsksAgain() throws Exception {
        UPAdsSdk.init(app, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        UPAdsSdk.initAbtConfigJson("player-7", false, 2, "game", "device", 0, new String[]{"reward"});
        // The config must be loaded and must carry the account id passed above before anything is
        // read from it.
        await(() -> AdConfigManager.getInstance().serverConfigLoaded && UPAdsSdk.getAbtConfig("default") != null
                && UPAdsSdk.getAbtConfig("default").optString(HttpConstants.KEY_ACCOUNT_ID).equals("player-7"));
        assertEquals(1, UPAdsSdk.getAbtConfig("default").optInt(AdConstants.ABT_KEY_DELAY_REWARD));
        // a config reload makes the SDK ask again, without an account
        JSONObject before = UPAdsSdk.getAbtConfig("default");
        // A reload must replace the object, which is compared by identity, while keeping the same
        // contents as a string.
        AdConfigManager.getInstance().loadConfig();
        await(() -> UPAdsSdk.getAbtConfig("default") != before);
        assertEquals(before.toString(), UPAdsSdk.getAbtConfigString("default"));

        // With this preference set, getAbtConfig returns null even though a config is held.
        PrefsStore.putBoolean(app, UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, true);
        assertNull(UPAdsSdk.getAbtConfig("default"));
    }

    private void answerOnTheConsentScreen(int button) {
        // The screen is opened by an intent, so the activity is built from that intent; the answer
        // is then given through the latest alert dialog it shows.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UPAccessPrivacyInfoNotifyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unknownConsentOpensTheScreenThenAnAcceptedAnswerIsStoredReportedAndKept() throws Exception {
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, consent);
        answerOnTheConsentScreen(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[accepted]", answers.toString());
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted, UPAdsSdk.getAccessPrivacyInfoStatus(app));
        await(() -> requests(HttpConstants.URL_CONSENT_STATUS) == 1);

        // Once an answer is stored, the callback is given at once and no screen is started.
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, consent);
        assertEquals("[accepted, accepted]", answers.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDeclinedAnswerIsStoredAndLaterCalledBackWithoutTheScreen() {
        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, consent);
        answerOnTheConsentScreen(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined, UPAdsSdk.getAccessPrivacyInfoStatus(app));

        UPAdsSdk.notifyAccessPrivacyInfoStatus(app, consent);
        assertEquals("[declined, declined]", answers.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void euCheckAsksTheConsentServiceAndKeepsItsLastAnswer() throws Exception {
        // The consent service is set to report that GDPR applies. The second request fails, and
        // the answer from the first one is kept.
        CoreEndpoints.gdprRequired = true;
        UPAdsSdk.isEuropeanUnionUser(app, eu -> answers.add("eu " + eu));
        await(() -> answers.size() == 1);
        server.failWith = 500;
        UPAdsSdk.isEuropeanUnionUser(app, eu -> answers.add("eu " + eu));
        await(() -> answers.size() == 2);
        assertEquals("[eu true, eu true]", answers.toString());
        assertTrue(com.up.ads.tool.AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(app));
    }
}
