/*
 * Robolectric unit tests of GameActivity. They check records kept by the platform classes it
 * calls: PlatEX.handledMessages, ReportConstant.reports, PermissionUtils.results and
 * UnityPlayer.sentMessages. These records are static and shared across tests, which is why each
 * test starts by clearing them. The checks cover start-up layout and queued engine messages,
 * deep-link delivery, the Unity bridge, permission forwarding and full-screen flags.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.chanyou.rapiddrift.R;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.define.ReportConstant;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void clearRecords() {
        PlatEX.handledMessages.clear();
        ReportConstant.reports.clear();
        PermissionUtils.results.clear();
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Drains the main looper first so posted messages are handled. It then returns, in order, the
     * payload (index 1) of each handled message whose code (index 0) equals what.
     */
    private static List<Object> handled(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> objects = new ArrayList<>();
        for (Object[] m : PlatEX.handledMessages) {
            if ((Integer) m[0] == what) {
                objects.add(m[1]);
            }
        }
        return objects;
    }

    @Test
    public void startPutsUnityPlayerInFrameFullScreenAndQueuesInit() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        FrameLayout frame = activity.findViewById(R.id.content_frame);
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
        // The whole system UI visibility is compared as one int, so any extra or missing flag
        // fails the test.
        assertEquals(5890 | 4, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals("5,5003,", ReportConstant.reports.get(0));
        assertSame(activity, LannoRiaPlatformUnity.mContext);
        assertEquals(2, PlatEX.GameEngine);
        // Start-up posts its engine messages instead of handling them inline. Idling the looper
        // runs them: exactly two, code 3 and then code 9.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PlatEX.handledMessages.get(0)[0]);
        assertEquals(9, PlatEX.handledMessages.get(1)[0]);
        assertEquals(2, PlatEX.handledMessages.size());
    }

    @Test
    public void deepLinkReachesEngineOnce() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("rapiddrift://race?track=7"));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, view).setup();
        // Each handled(13) call idles and re-scans, so it sees the list as it stands at that
        // moment.
        assertEquals(1, handled(13).size());
        assertEquals("rapiddrift://race?track=7", handled(13).get(0));
        // After delivery the activity's intent no longer carries the link.
        assertNull(controller.get().getIntent().getData());

        // A pause and resume must not deliver the link a second time.
        controller.pause().resume();
        assertEquals(1, handled(13).size());

        // newIntent delivers a second link; the later ACTION_VIEW intent has no data and adds
        // nothing, so the count stays at two.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rapiddrift://garage")));
        assertEquals("rapiddrift://garage", handled(13).get(1));
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        assertEquals(2, handled(13).size());
    }

    @Test
    public void platformResultsAndEngineCallsReachUnityBridge() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // mGameSdk is private and is read by reflection, so renaming the field breaks this test.
        Field field = GameActivity.class.getDeclaredField("mGameSdk");
        field.setAccessible(true);
        GameSDKJava sdk = (GameSDKJava) field.get(activity);
        sdk.login();
        sdk.pay("order-1");
        sdk.switchAccount();
        Unity3dEngine engine = new Unity3dEngine(activity);
        engine.engineAction(4, "a");
        engine.engineOnEvent(5, "e");
        engine.enginePay("p");

        // Expected UnitySendMessage method names in call order: three from the platform SDK's
        // results, then three from the engine calls.
        String[] methods = {"onLoginBack", "onPayBack", "onSwitchAccountBack", "action", "onEvent", "pay"};
        assertEquals(methods.length, UnityPlayer.sentMessages.size());
        for (int i = 0; i < methods.length; i++) {
            assertEquals(LannoRiaPlatformUnity.GAME_OBJECT, UnityPlayer.sentMessages.get(i)[0]);
            assertEquals(methods[i], UnityPlayer.sentMessages.get(i)[1]);
        }
        // engineAction joins its int and its string with '|' into one message: 4 and "a" give
        // "4|a".
        assertEquals("4|a", UnityPlayer.sentMessages.get(3)[2]);
        assertEquals(R.layout.cydt_loading, engine.getDialogResID());
    }

    @Test
    public void permissionResultsReachPermissionUtils() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        String[] permissions = {"android.permission.CAMERA"};
        // 0 is PackageManager.PERMISSION_GRANTED.
        int[] grants = {0};
        activity.onRequestPermissionsResult(7, permissions, grants);
        assertEquals(1, PermissionUtils.results.size());
        assertEquals(7, PermissionUtils.results.get(0)[0]);
        // Checked by identity: the very array passed in must be forwarded, not a copy.
        assertSame(grants, PermissionUtils.results.get(0)[2]);
    }

    @Test
    public void windowFocusKeepsFullScreen() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The flags are cleared first, so the assertion proves that gaining focus restores them.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(5890 | 4, decor.getSystemUiVisibility());
    }
}
