/*
 * The static getters read device, locale and screen state afresh on each call, with two
 * exceptions. The session id is fixed when the class loads, and the advertising id is cached in
 * preferences after its first successful lookup off the main thread. Several getters take a
 * Context they do not use, and network facts come from the channel Util class.
 */
package com.up.ads.identity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.up.ads.UpBaseSdk;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.channel.Util;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device, network, locale, screen and install facts for the reports. Every getter gives "" when
 * a fact can't be had.
 */
public class AdViewHelper {
    /**
     * Random per process, so each app launch reports a new session and every report within that
     * launch shares one id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getDeviceId(Context context) {
        // Settings.Secure.ANDROID_ID can be null, which becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The advertising id, kept under AD_ID_CACHE_KEY once known (ReportManager.clearAdIdCache
     * forgets it). Google Play services refuses the main thread, so there only the cache is read;
     * UpBaseSdk.init fills it off the main thread.
     */
    public static String getAdId(Context context) {
        String adId = PrefsStore.getString(context, HttpConstants.AD_ID_CACHE_KEY);
        // On the main thread with an empty cache the result is "". An empty lookup is not stored,
        // so the next call off the main thread asks Google Play services again.
        if (TextUtils.isEmpty(adId) && Looper.myLooper() != Looper.getMainLooper()) {
            adId = GoogleAdIdProvider.getAdvertisingId(context);
            if (!TextUtils.isEmpty(adId)) {
                PrefsStore.putString(context, HttpConstants.AD_ID_CACHE_KEY, adId);
            }
        }
        return adId == null ? "" : adId;
    }

    public static String getPrivacyAdId(Context context) {
        return getAdId(context);
    }

    public static int getSdkVersionCode(Context context) {
        // The context is unused; this is the device's Android API level, not a version of this
        // SDK.
        return Build.VERSION.SDK_INT;
    }

    public static String getNetworkType(Context context) {
        return Util.getNetworkSubTypeName(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return Util.isNetworkAvailable(context);
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    /**
     * When the device booted, in ms since the epoch.
     */
    public static String getBootTime() {
        // Wall clock minus time since boot: at 1,000,000 ms now with 400,000 ms since boot it
        // gives "600000".
        return "" + (System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /**
     * One id per run of the app.
     */
    public static String getSessionId() {
        return SESSION_ID;
    }

    public static String getInstallTime() {
        try {
            // Uses the SDK's stored context, not a parameter; any failure, such as no context yet,
            // gives "".
            Context context = UpBaseSdk.getContext();
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, for example "1080x1920" in portrait or "1920x1080"
        // once rotated.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getDensity(Context context) {
        return "" + context.getResources().getDisplayMetrics().density;
    }

    public static boolean isEmulator(Context context) {
        // A string test on build fields that is true if any one of the four checks matches.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /**
     * Android gives apps no MAC address since version 6.
     */
    public static String getMacAddress(Context context) {
        return "";
    }

    /**
     * The app holds no phone-state permission, so there is no IMEI to read.
     */
    public static String getImei(Context context) {
        return "";
    }

    /**
     * "l" in landscape, "p" otherwise.
     */
    public static String getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    /**
     * The game has one scene as far as the SDK knows: its launch (boot) scene.
     */
    public static String getCurrentScene(Context context) {
        return AdConstants.BOOT_SCENE;
    }
}
