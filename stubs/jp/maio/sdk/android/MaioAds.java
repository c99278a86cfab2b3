// Stand-in for maio's static API (outside, not rebuilt). The real SDK learns a media's zones from
// its server; the stand-in's media has one zone, whose id is the media id. An init with a
// non-empty media id calls onInitialized, then onChangedCanShow(zone, true); an empty one calls
// onFailed. Showing that zone calls onOpenAd, onStartedAd, onFinishedAd (not skipped), then
// onClosedAd, and the zone stays showable. Callbacks arrive on the main looper, at the listener set
// last; the version is the stand-in's.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class MaioAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String zone;
    private static MaioAdsListener listener;

    /**
     * A fixed string here; the real maio SDK returns its own version.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void init(Activity activity, String mediaId, MaioAdsListener maioListener) {
        listener = maioListener;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(mediaId)) {
                listener.onFailed(FailNotificationReason.NETWORK, mediaId);
                return;
            }
            listener.onInitialized();
            zone = mediaId;
            listener.onChangedCanShow(mediaId, true);
        });
    }

    /** The SDK's one listener: a later one replaces the one given at init. */
    public static void setMaioAdsListener(MaioAdsListener maioListener) {
        listener = maioListener;
    }

    public static boolean canShow(String zoneId) {
        return zoneId != null && zoneId.equals(zone);
    }

    /**
     * Nothing is played in this stub and the playtime and duration are fixed; the real SDK opens a
     * video ad and reports its events as it plays.
     */
    public static void show(String zoneId) {
        if (!canShow(zoneId)) return;
        MAIN.post(() -> {
            listener.onOpenAd(zoneId);
            listener.onStartedAd(zoneId);
            listener.onFinishedAd(30, false, 30, zoneId);
            listener.onClosedAd(zoneId);
        });
    }
}
