/*
 * Runs the house interstitial ad end to end under Robolectric in landscape. AdsTestSupport boots
 * the SDK with a registry JSON, then the ad is prepared and shown. The intent it starts is built
 * into the ad screen. Assertions then check which cached files back the images, the countdown that
 * hides the close button, the link a click opens, the listener callbacks recorded in order, and
 * the report requests the server receives. A second test checks that an empty house-ad list makes
 * prepare fail with code 0.
 */
package com.up.ads.adapter.interstitial.inner;

import static com.up.ads.AdsTestSupport.idleFor;
import static com.up.ads.AdsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.AdsTestSupport;
import com.up.ads.R;
import com.up.ads.cache.CacheDirs;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.stubserver.CoreEndpoints;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class InnerInterstitialAdTest {

    private AdsTestSupport sdk;
    /**
     * Each listener callback appends one string in call order, so a test can compare the whole
     * sequence at once; onFailed adds its code, as in "failed 0".
     */
    private final List<String> events = new ArrayList<>();
    private final InnerAdListener recorder = new InnerAdListener() {
        public void onLoaded() { events.add("loaded"); }
        public void onFailed(int code) { events.add("failed " + code); }
        public void onShow() { events.add("show"); }
        public void onClose() { events.add("close"); }
        public void onClick() { events.add("click"); }
    };

    @After
    public void stop() {
        sdk.stop();
    }

    @Test
    public void houseAdShowsItsImagesCountsDownAndOpensItsLinkOnClick() throws Exception {
        // There is a single registry entry, and its auto_close_seconds of 2 is what the close text
        // shows as "2" and what the 2000 ms idle below waits out.
        sdk = new AdsTestSupport("{'registry':{'inner_ads':[{'weight':1," + AdsTestSupport.HOUSE_IMAGES + ",'url':'https://example.com/game',"
                + "'ad_key':'house-1','pkg':'com.example.game','auto_close_seconds':2,'position':'left','click_mode':2}]}}");
        // The screen loads its images from the cache, and the assertions below compare cache file
        // paths, so the files must be there before show.
        AdsTestSupport.waitForHouseImages();
        InnerInterstitialAd ad = new InnerInterstitialAd(sdk.activity);
        ad.setPlacement("default");
        ad.setCallback(recorder);
        ad.prepare();
        ad.show("request-2");

        // Robolectric records the started activity instead of launching it, so the screen is built
        // by hand from the recorded intent.
        Intent intent = shadowOf(sdk.activity.getApplication()).getNextStartedActivity();
        UPInnerInterstitialAdActivity screen = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup().get();
        ImageView image = screen.findViewById(R.id.ad_inner_image);
        ImageView play = screen.findViewById(R.id.ad_inner_play);
        // The bitmaps are matched by the file they were decoded from: the main image comes from
        // HOUSE_IMAGE_URLS[2] and the play button from HOUSE_IMAGE_URLS[0].
        assertEquals(CacheDirs.getFileForUrl(AdsTestSupport.HOUSE_IMAGE_URLS[2]).getAbsolutePath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(CacheDirs.getFileForUrl(AdsTestSupport.HOUSE_IMAGE_URLS[0]).getAbsolutePath(), shadowOf(((BitmapDrawable) play.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals("2", ((TextView) screen.findViewById(R.id.ad_inner_close_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ad_inner_close).getVisibility());
        // While the countdown runs, back is ignored and the screen does not finish.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Moving the clock by 2000 ms, which is 2 seconds times 1000, ends the countdown and the
        // close button appears.
        idleFor(2000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_inner_close).getVisibility());

        image.performClick();
        Intent link = shadowOf(sdk.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/game", link.getDataString());
        assertEquals(Arrays.asList("loaded", "show", "click"), events);
        String clickPath = new URL(HttpConstants.URL_CLICK).getPath();
        // Reports are sent off the test thread, so the test polls until the click endpoint has a
        // request and two reports carry the id "request-2" that was passed to show.
        waitUntil(() -> !sdk.server.received(clickPath).isEmpty() && reportsOf("request-2") == 2);

        // With no app to open the link, the click still counts and the screen stays.
        shadowOf(sdk.activity.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent, so this click goes down the path where the link cannot open.
        image.performClick();
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList("loaded", "show", "click", "click"), events);
    }

    @Test
    public void withNoHouseAdsLoadFails() throws Exception {
        sdk = new AdsTestSupport("{'registry':{'inner_ads':[]}}");
        InnerInterstitialAd ad = new InnerInterstitialAd(sdk.activity);
        ad.setCallback(recorder);
        ad.prepare();

        // The assertion comes straight after prepare with no wait, so onFailed(0) must already
        // have been called by the time prepare returns.
        assertEquals(Arrays.asList("failed 0"), events);
    }

    /**
     * Decodes every report the server holds and counts those whose request id matches. It runs
     * inside waitUntil, so it is called again and again, and it returns 0 until the first report
     * arrives.
     */
    private int reportsOf(String requestId) throws Exception {
        int n = 0;
        for (StandInServer.Request r : sdk.server.received(CoreEndpoints.reportPath())) {
            if (requestId.equals(CoreEndpoints.reportParams(r).get(AdConstants.KEY_REQUEST_ID))) {
                n++;
            }
        }
        return n;
    }
}
