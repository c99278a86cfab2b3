/*
 * Starts the ad SDK on an activity for adapter tests. A StandInServer is started and answers the
 * ad config URL with the given JSON, and state kept in singletons by earlier tests is cleared. The
 * SDK is then initialised in the foreign zone, and the constructor blocks until the config manager
 * holds this exact config. The static helpers drive the main looper from the test thread; stop
 * closes the server.
 */
package com.up.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.up.ads.cache.CacheDirs;
import com.up.ads.cache.ResourceDownloader;
import com.up.ads.config.HttpConstants;
import com.up.ads.mediation.loader.AdapterStore;
import com.up.ads.model.AdConfigManager;
import com.up.stubserver.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The SDK started on an activity against the stand-in server, whose ad config is the one given.
 */
public class AdsTestSupport {
    /** A house ad's three images, as the stand-in server has them (stubs/files/house-1). */
    public static final String HOUSE_IMAGES = "'main_res_url':'https://playable.upads.example/files/house-1/play.png','main_res_size':136,'main_res_md5':'77d85d3ee9ea77fe92f29a388f9efbc2',"
            + "'alt_res_url':'https://playable.upads.example/files/house-1/portrait.png','alt_res_size':270,'alt_res_md5':'91efec22f0340a04b4cd78dc840c9b93',"
            + "'extra_res_url':'https://playable.upads.example/files/house-1/landscape.png','extra_res_size':219,'extra_res_md5':'7fd6c87d0d7ead7db1d3a252515cbeef'";
    /**
     * The same three URLs as in HOUSE_IMAGES, kept apart for the cache checks in
     * waitForHouseImages.
     */
    public static final String[] HOUSE_IMAGE_URLS = {"https://playable.upads.example/files/house-1/play.png",
            "https://playable.upads.example/files/house-1/portrait.png", "https://playable.upads.example/files/house-1/landscape.png"};
    public final StandInServer server;
    public final Activity activity;

    /** The config is JSON written with ' for " ; it gets a mark to tell when it is in place. */
    public AdsTestSupport(String adConfig) throws Exception {
        this(adConfig, Activity.class);
    }

    /** The same, the SDK started on an activity of the class given. */
    public AdsTestSupport(String adConfig, Class<? extends Activity> activityClass) throws Exception {
        // A fresh random mark for each instance, so a config left from an earlier load cannot
        // satisfy the wait below.
        final String mark = UUID.randomUUID().toString();
        // The quotes are swapped before parsing, and then the mark is added: for example "{}"
        // becomes {"test":"<mark>"}.
        final String json = new JSONObject(adConfig.replace('\'', '"')).put("test", mark).toString();
        // The framework's clock (DateUtils) reads Robolectric's; the SDK's reads the machine's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        server = StandInServer.start();
        // Only the path of the config URL is routed, because the StandInServer matches requests by
        // path.
        server.route(new URL(HttpConstants.URL_AD_CONFIG).getPath(), (request, response) -> response.text(json));
        // Drops adapters created by earlier tests, so the SDK has to create them again against
        // this server.
        AdapterStore.getInstance().getAdapterMap().clear();
        // A download left outstanding by an earlier test would keep that test's (deleted) file path.
        ReflectionHelpers.setStaticField(ResourceDownloader.class, "instance", null);
        activity = Robolectric.buildActivity(activityClass).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        AdConfigManager.getInstance().loadConfig();
        // Blocks until the loaded config carries this instance's mark, or for at most 10 s.
        waitUntil(() -> mark.equals(AdConfigManager.getInstance().getConfigJson().optString("test")));
    }

    /** Runs the main looper, lets the background work answer, until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Measured in real time, because the work being waited for runs on real background
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs only what is already due and does not advance the looper's clock.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the resource downloader has cached the house ad's images. */
    public static void waitForHouseImages() throws Exception {
        waitUntil(() -> CacheDirs.isCached(HOUSE_IMAGE_URLS[0]) && CacheDirs.isCached(HOUSE_IMAGE_URLS[1]) && CacheDirs.isCached(HOUSE_IMAGE_URLS[2]));
    }

    /** Lets the main looper's clock run on. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void stop() {
        server.stop();
    }
}
