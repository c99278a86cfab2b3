package com.up.ads.wrapper.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.up.ads.UpBaseSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.model.AdConfigManager;
import com.up.stubserver.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class IconAdWrapperTest {
    /**
     * The first argument is the weight and the second is the title, which %2$s repeats in the
     * tracker and detail paths. For example, title "picked" gives the click path
     * /v1/track/picked/click.
     */
    private static final String ICON = "{\"weight\": %d, \"title\": \"%s\", \"description\": \"Play now\","
            + " \"image_url\": \"https://playable.upads.example/files/icon-1.gif\", \"package_name\": \"com.example.othergame\","
            + " \"detail_url\": \"https://detail.upads.example/%2$s\", \"click_type\": 2,"
            + " \"click_track_url\": \"https://analytics.upads.example/v1/track/%2$s/click\","
            + " \"first_exposure_url\": \"https://analytics.upads.example/v1/track/%2$s/exposure-1\","
            + " \"second_exposure_url\": \"https://analytics.upads.example/v1/track/%2$s/exposure-2\"}";
    private StandInServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();
    private final UPIconAdListener listener = new UPIconAdListener() {
        public void onLoadSuccessed() { events.add("loaded"); }
        public void onLoadFailed() { events.add("failed"); }
        public void onDisplayed() { events.add("displayed"); }
        public void onClicked() { events.add("clicked"); }
    };

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        UpBaseSdk.init(app, true);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the looper clock 20 ms and sleeps 20 ms, so delayed looper work
            // and background threads both progress. The ten-second limit fails the test instead of
            // hanging.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The ad server answers a config with these icon ads, and the SDK loads and applies it. */
    private void serveConfig(String iconAds) throws Exception {
        server.route(new URL(HttpConstants.URL_AD_CONFIG).getPath(),
                (req, res) -> res.text("{\"registry\": {\"icon_ads\": [" + iconAds + "]}}"));
        // An array so the lambda can set it; the config listener flips it once the new config has
        // been applied.
        final boolean[] applied = {false};
        AdConfigManager.getInstance().addConfigListener(() -> applied[0] = true);
        AdConfigManager.getInstance().loadConfig();
        waitFor(() -> applied[0]);
    }

    private IconAdWrapper load(String iconAds) throws Exception {
        serveConfig(iconAds);
        IconAdWrapper ad = new IconAdWrapper(app);
        ad.setUpIconAdListener(listener);
        ad.loadIconAd();
        // Returns on any callback, loaded or failed, so callers check which one arrived.
        waitFor(() -> !events.isEmpty());
        return ad;
    }

    @Test
    public void iconPickedByWeightWaitsForConfigThenShowsInContainerCallsExposuresAndReportsDisplayed() throws Exception {
        // With configLoaded false, the load starts before any config exists. The test expects it
        // to wait and to finish only once serveConfig supplies one.
        AdConfigManager.getInstance().configLoaded = false;
        IconAdWrapper ad = new IconAdWrapper(app);
        ad.setUpIconAdListener(listener);
        ad.loadIconAd();
        // Weight 0 against weight 3: the weight-0 icon is expected never to be picked, so the
        // title shown must be "picked".
        String icons = String.format(ICON, 0, "never") + "," + String.format(ICON, 3, "picked");
        serveConfig(icons);
        waitFor(() -> events.contains("loaded"));
        // a later config update does not load it again
        serveConfig(icons);

        FrameLayout container = new FrameLayout(app);
        // Starting GONE shows that showIconAd itself makes the container visible.
        container.setVisibility(View.GONE);
        ad.showIconAd(container, 90f);
        View view = container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The icon view fills the container's width.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals("picked", ((TextView) view.findViewById(com.chanyou.rapiddrift.R.id.iconTitle)).getText().toString());
        assertEquals("Play now", ((TextView) view.findViewById(com.chanyou.rapiddrift.R.id.iconButton)).getText().toString());
        final ImageView image = (ImageView) view.findViewById(com.chanyou.rapiddrift.R.id.iconGifImageView);
        // Glide fetches the GIF from the stand-in server and shows it
        waitFor(() -> server.received("/v1/track/picked/exposure-1").size() == 1
                && server.received("/v1/track/picked/exposure-2").size() == 1
                && image.getDrawable() instanceof GifDrawable);
        // Exposures and the GIF do not add callbacks: only one displayed follows the load.
        assertEquals("[loaded, displayed]", events.toString());

        ad.removeIconAd(container);
        // Removing empties the container and sets it back to GONE.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void clickOnTheWholeViewCallsTheClickTrackerThenOpensTheDetailUrl() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://detail.upads.example/one"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser activity is registered for the detail URL's VIEW intent, so the click has an
        // activity to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);
        IconAdWrapper ad = load(String.format(ICON, 1, "one"));
        FrameLayout container = new FrameLayout(app);
        ad.showIconAd(container, 0f);

        // The click lands on the root of the icon view, not on a button inside it.
        container.getChildAt(0).performClick();
        waitFor(() -> server.received("/v1/track/one/click").size() == 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://detail.upads.example/one", opened.getDataString());
        assertTrue(events.contains("clicked"));
    }

    @Test
    public void showAfterRemoveShowsNothingUntilTheNextLoad() throws Exception {
        IconAdWrapper ad = load(String.format(ICON, 1, "one"));
        FrameLayout container = new FrameLayout(app);
        ad.showIconAd(container, 0f);
        ad.removeIconAd(container);

        // A removed icon is spent, so show adds nothing until another load.
        ad.showIconAd(container, 0f);
        assertEquals(0, container.getChildCount());
        ad.loadIconAd();
        // The second load's "loaded" makes three events: loaded, displayed, loaded.
        waitFor(() -> events.size() == 3);
        ad.showIconAd(container, 0f);
        assertEquals(1, container.getChildCount());
        assertEquals("[loaded, displayed, loaded, displayed]", events.toString());
    }

    @Test
    public void removeBeforeTheLoadedViewIsBuiltLeavesNothingToShow() throws Exception {
        serveConfig(String.format(ICON, 1, "one"));
        IconAdWrapper ad = new IconAdWrapper(app);
        ad.setUpIconAdListener(listener);
        FrameLayout container = new FrameLayout(app);
        ad.loadIconAd();
        // Removal happens right after the load call, before the main looper has built the view.
        // Idling then runs that work, and show must still find nothing.
        ad.removeIconAd(container);
        shadowOf(Looper.getMainLooper()).idle();

        ad.showIconAd(container, 0f);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noIconInTheConfigFailsTheLoadAndNoListenerIsRefused() throws Exception {
        // An empty icon list makes the load end in the failed callback.
        load("");
        assertEquals("[failed]", events.toString());
        try {
            // Loading without a listener set is expected to throw IllegalArgumentException.
            new IconAdWrapper(app).loadIconAd();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
