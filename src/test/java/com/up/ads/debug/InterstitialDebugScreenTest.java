/*
 * Checks UPInterstitialDebugActivity against an ad config served by StandInServer. startSdk routes
 * the config path, initialises UPAdsSdk and waits until that exact config is loaded. The test then
 * opens the screen and finds network rows by their ad_name text. It reads each row's version,
 * state icon and play button, plays two loaded interstitials and compares the lines in the log
 * pane. Views are looked up by resource name through getIdentifier. The second test checks that an
 * empty config makes the screen show a toast and finish.
 */
package com.up.ads.debug;

import static com.up.ads.AdsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.mediation.loader.AdapterStore;
import com.up.ads.model.AdConfigManager;
import com.up.stubserver.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class InterstitialDebugScreenTest {

    /**
     * Resolves the id name at run time in the row's own package, then looks the view up inside
     * that row only.
     */
    private static TextView text(View row, String id) {
        return row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()));
    }

    private static int icon(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /**
     * Returns the drawable resource id that Robolectric records for the row's state icon, so it
     * can be compared with icon(...).
     */
    private static int state(View row) {
        ImageView icon = row.findViewById(row.getResources().getIdentifier("icon_ad_state", "id", row.getContext().getPackageName()));
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Only rows the RecyclerView has already laid out are children, so callers measure and lay the
     * list out first; the result is null when no row's ad_name matches.
     */
    private static View row(RecyclerView list, String network) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (network.equals(text(list.getChildAt(i), "ad_name").getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Every child is cast to TextView, so a child of another type throws ClassCastException.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Starts the SDK against the stand-in server, serving the given ad config, and waits for it. */
    private static StandInServer startSdk(String config) throws Exception {
        final String mark = UUID.randomUUID().toString();
        // A random mark is added under "test" so the wait below can tell this config from any
        // config loaded earlier.
        final String json = new JSONObject(config).put("test", mark).toString();
        StandInServer server = StandInServer.start();
        server.route(new URL(HttpConstants.URL_AD_CONFIG).getPath(), (request, response) -> response.text(json));
        // The map is cleared so the key checks in the tests only see adapters created after this
        // init.
        AdapterStore.getInstance().getAdapterMap().clear();
        UPAdsSdk.init(Robolectric.buildActivity(Activity.class).setup().get(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        AdConfigManager.getInstance().loadConfig();
        // loadConfig runs asynchronously; the config counts as ready once getConfigJson carries
        // this run's mark.
        waitUntil(() -> mark.equals(AdConfigManager.getInstance().getConfigJson().optString("test")));
        return server;
    }

    @Test
    public void listsConfiguredNetworksPlaysLoadedOneAndLogsItsEvents() throws Exception {
        StandInServer server = startSdk(new String(Files.readAllBytes(Paths.get("stubs/com/up/stubserver/ad_config.json")), StandardCharsets.UTF_8));
        try {
            // Opening the screen (re)starts the interstitial loads; the list rebinds on refresh.
            UPInterstitialDebugActivity activity = Robolectric.buildActivity(UPInterstitialDebugActivity.class).setup().get();
            // The check is on the key set's string form, so it passes for any key that contains
            // "admob" or "facebook".
            waitUntil(() -> AdapterStore.getInstance().getAdapterMap().keySet().toString().contains("admob")
                    && AdapterStore.getInstance().getAdapterMap().keySet().toString().contains("facebook"));
            activity.findViewById(activity.getResources().getIdentifier("icon_ad_refresh", "id", activity.getPackageName())).performClick();
            // Idling runs the rebinding that the refresh click posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();

            ViewGroup unions = activity.findViewById(activity.getResources().getIdentifier("adUnionLayout", "id", activity.getPackageName()));
            RecyclerView list = (RecyclerView) unions.getChildAt(0);
            list.measure(0, 0);
            // With a fixed 1080 by 4000 px layout, the RecyclerView creates child rows; rows it
            // does not lay out cannot be found.
            list.layout(0, 0, 1080, 4000);
            View admob = row(list, "admob");
            assertNotNull(admob);
            assertEquals(MobileAds.getVersionString(), text(admob, "ad_version").getText().toString());
            View play = admob.findViewById(activity.getResources().getIdentifier("layout_ad_play", "id", activity.getPackageName()));
            assertEquals(View.VISIBLE, play.getVisibility());
            // Admob is in the config and loaded, so it shows the approved icon and a visible play
            // button.
            assertEquals(icon(activity, "ad_icon_approved"), state(admob));
            // A network the config does not name shows the unlinked icon and no play button.
            View nend = row(list, "nend");
            assertEquals(icon(activity, "ad_icon_play_unlink"), state(nend));
            assertEquals(View.GONE, nend.findViewById(play.getId()).getVisibility());

            // Playing runs the ad's open and close callbacks; each one adds a log row whose text
            // is the network name, the event name and a trailing space.
            play.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup logPane = activity.findViewById(activity.getResources().getIdentifier("logMessageLayout", "id", activity.getPackageName()));
            RecyclerView log = (RecyclerView) logPane.getChildAt(0);
            log.measure(0, 0);
            log.layout(0, 0, 1080, 2000);
            assertEquals(Arrays.asList("admob onAdOpened ", "admob onAdClosed "), texts(log));

            // Facebook reports its close under the wrapper's name, which reaches the screen's too.
            row(list, "facebook").findViewById(play.getId()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            log.measure(0, 0);
            log.layout(0, 0, 1080, 2000);
            // The log keeps the admob lines and appends facebook's two after them.
            assertEquals(Arrays.asList("admob onAdOpened ", "admob onAdClosed ", "facebook onAdOpened ", "facebook onAdClosed "), texts(log));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutConfigItSaysSoAndCloses() throws Exception {
        StandInServer server = startSdk("{}");
        try {
            UPInterstitialDebugActivity activity = Robolectric.buildActivity(UPInterstitialDebugActivity.class).setup().get();
            // With "{}" as config, the screen finishes during setup, so it is already finishing
            // when the test first reads it.
            assertTrue(activity.isFinishing());
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
