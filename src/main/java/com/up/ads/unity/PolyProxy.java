/*
 * Static entry points the game's Unity scripts call to show, hide and remove top and bottom
 * banners, all routed to one lazily created UnityBannerManager. Every call goes through
 * getBannerManager. On first use it wires in a callback that forwards each banner event to the
 * Unity game object. On every call it re-reads the SDK context, so the manager follows the current
 * activity and BaseProxy follows its orientation.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPAdsSdk;
import com.up.ads.decode.AdConstants;

/**
 * The SDK's side of the game's Unity scripts. For banners the scripts call the static show, hide
 * and remove methods here; the banners stand in windows over the game activity the SDK was
 * initialised with, and each of their events is sent to the scripts' game object
 * AdConstants.UNITY_GAME_OBJECT, as the method named by the event, with the event's message.
 */
public class PolyProxy {
    private static UnityBannerManager sBannerManager;

    private static final PolyProxyCallback UNITY_CALLBACK = new PolyProxyCallback() {
        @Override
        public void onEvent(String event, String message, String bannerId) {
            unityLogi("banner ====>", event + " " + message);
            // The event name becomes the method invoked on the game object; only the message
            // travels with it, and bannerId is dropped.
            UnityPlayer.UnitySendMessage(AdConstants.UNITY_GAME_OBJECT, event, message);
        }
    };

    /** Whether the app runs on the Unity engine: its player class is there. */
    public static boolean isUnityGame() {
        try {
            // Touching UnityPlayer.class throws NoClassDefFoundError when the Unity player is
            // missing from the app. Catching Throwable, not just Exception, turns that into false;
            // getName itself never returns null.
            return UnityPlayer.class.getName() != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void unityLogi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void showTopBanner(String bannerId) {
        getBannerManager().showBanner(bannerId, UnityBannerManager.Banner_Layout_Top);
    }

    public static void showBottomBanner(String bannerId) {
        getBannerManager().showBanner(bannerId, UnityBannerManager.Banner_Layout_Bottom);
    }

    public static void hideTopBanner() {
        getBannerManager().hideBanner(UnityBannerManager.Banner_Layout_Top);
    }

    public static void hideBottomBanner() {
        getBannerManager().hideBanner(UnityBannerManager.Banner_Layout_Bottom);
    }

    public static void removeBanner(String bannerId) {
        getBannerManager().removeBanner(bannerId);
    }

    public static void setTopBannerTopPadding(int padding) {
        getBannerManager().setTopBannerTopPadding(padding);
    }

    /**
     * The one banner manager, given the SDK's activity each time it is reached.
     */
    static synchronized UnityBannerManager getBannerManager() {
        // The callback is attached only here, at creation; later calls reuse the same manager and
        // callback.
        if (sBannerManager == null) {
            sBannerManager = new UnityBannerManager();
            sBannerManager.setPolyProxyCallback(UNITY_CALLBACK);
        }
        Context context = UPAdsSdk.getContext();
        // When the SDK context is not an Activity, the manager keeps whatever activity it already
        // had and the stored orientation is left unchanged.
        if (context instanceof Activity) {
            sBannerManager.setGameActivity((Activity) context);
            BaseProxy.sActivityOrentation = context.getResources().getConfiguration().orientation;
        }
        return sBannerManager;
    }
}
