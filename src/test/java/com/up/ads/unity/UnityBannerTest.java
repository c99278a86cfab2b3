/*
 * Drives the Unity bridge's banner calls on a game activity. It checks both the messages sent back
 * to the SDK's game object and the panel window that holds the banner. Each test builds the SDK
 * from a placement config, gives the activity window focus and clears the recorded messages. It
 * then calls PolyProxy and polls `sent` until the expected message shows up. `bannerWindow` finds
 * the panel among the window manager's views, so its visibility, children and position can be
 * checked after show, hide and remove.
 */
package com.up.ads.unity;

import static com.up.ads.AdsTestSupport.idleFor;
import static com.up.ads.AdsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lannoria.basic.GameActivity;
import com.unity3d.player.UnityPlayer;
import com.up.ads.AdsTestSupport;
import com.up.ads.decode.AdConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class UnityBannerTest {
    private AdsTestSupport sdk;

    @After
    public void stop() {
        sdk.stop();
    }

    /**
     * Lets queued main-looper work run for 10 ms first, then looks for a message whose target,
     * method and text all match. The list's lock is held while iterating over it.
     */
    private static boolean sent(String event, String message) {
        idleFor(10);
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                if (m[0].equals(AdConstants.UNITY_GAME_OBJECT) && m[1].equals(event) && m[2].equals(message)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void bottomBannerWindowShownThroughBridgeThenHiddenAndRemoved() throws Exception {
        sdk = new AdsTestSupport("{'placements':[{'type':'BANNER','placement':'bottom','units':["
                + "{'adUnionName':'admob','appId':'banner-unit-1','adUnitId':'admob-app-1','unitId':'admob#1'}]}]}", GameActivity.class);
        sdk.activity.onWindowFocusChanged(true);
        // Drops the messages sent during setup, so later checks only match messages caused by the
        // calls that follow.
        UnityPlayer.sentMessages.clear();

        PolyProxy.showBottomBanner("bottom");
        waitUntil(() -> sent(AdConstants.EVENT_BANNER_DISPLAYED, AdConstants.MSG_BANNER_DISPLAYED + "bottom"));
        ViewGroup window = bannerWindow();
        assertEquals(View.VISIBLE, window.getVisibility());
        // The panel's first child holds the banner views, and exactly one ad view is expected in
        // it.
        assertEquals(1, ((ViewGroup) window.getChildAt(0)).getChildCount());
        // laid out at the bottom of the screen, the game having the focus
        Point screen = new Point();
        sdk.activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        ViewGroup bottom = window;
        // Layout can take several looper passes, so the check repeats until the panel has a height
        // and its y plus its height equals the screen height. For example, y 1800 plus height 120
        // on a 1920-pixel screen passes.
        waitUntil(() -> {
            idleFor(10);
            return bottom.getHeight() > 0 && ((WindowManager.LayoutParams) bottom.getLayoutParams()).y + bottom.getHeight() == screen.y;
        });

        PolyProxy.hideBottomBanner();
        // Hiding sends its own message and only sets the panel to GONE; the panel stays attached.
        assertTrue(sent(AdConstants.EVENT_BOTTOM_BANNER_HIDDEN, AdConstants.MSG_BOTTOM_BANNER_HIDDEN));
        assertEquals(View.GONE, window.getVisibility());

        PolyProxy.removeBanner("bottom");
        assertTrue(sent(AdConstants.EVENT_BANNER_REMOVED, AdConstants.MSG_REMOVE_BANNER_SUCCEEDED + "bottom"));
        // After removal the panel has no children at all, whereas hiding left the banner in place.
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void removingABannerThatAnotherReplacedAtTheTopKeepsTheOtherShown() throws Exception {
        String unit = "{'adUnionName':'admob','appId':'banner-unit-1','adUnitId':'admob-app-1','unitId':'admob#1'}";
        sdk = new AdsTestSupport("{'placements':[{'type':'BANNER','placement':'first','units':[" + unit + "]},"
                + "{'type':'BANNER','placement':'second','units':[" + unit + "]}]}", GameActivity.class);
        sdk.activity.onWindowFocusChanged(true);
        UnityPlayer.sentMessages.clear();

        PolyProxy.showTopBanner("first");
        waitUntil(() -> sent(AdConstants.EVENT_BANNER_DISPLAYED, AdConstants.MSG_BANNER_DISPLAYED + "first"));
        // The second top banner takes the slot from the first. Removing the first afterwards must
        // not take the second's view out, so one ad view stays visible.
        PolyProxy.showTopBanner("second");
        waitUntil(() -> sent(AdConstants.EVENT_BANNER_DISPLAYED, AdConstants.MSG_BANNER_DISPLAYED + "second"));
        PolyProxy.removeBanner("first");
        assertTrue(sent(AdConstants.EVENT_BANNER_REMOVED, AdConstants.MSG_REMOVE_BANNER_SUCCEEDED + "first"));

        ViewGroup window = bannerWindow();
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals(1, ((ViewGroup) window.getChildAt(0)).getChildCount());
    }

    /** The banner's window, a panel over the game's. */
    private ViewGroup bannerWindow() {
        ViewGroup window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(sdk.activity.getWindowManager())).getViews()) {
            // The last panel-type view found wins; if no view is a panel, null is returned.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                window = (ViewGroup) view;
            }
        }
        return window;
    }
}
