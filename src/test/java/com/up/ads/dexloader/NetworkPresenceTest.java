/*
 * Checks SdkVersionChecker on the test classpath: AppLovin is supported, AppLovin, Vungle and VK
 * all report the same expected version string, Gson 2.7 classes are present, and the required
 * classes for AppLovin's dex jar are found.
 */
package com.up.ads.dexloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.up.ads.adapter.core.AdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkPresenceTest {

    @Test
    public void presentNetworksGiveTheirVersionsAndNeedNoDexJar() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SdkVersionChecker.isSupported(AdNetwork.APPLOVIN.getName()));
        assertEquals("stand-in", SdkVersionChecker.getSdkVersion(app, AdNetwork.APPLOVIN.getName()));
        assertEquals("stand-in", SdkVersionChecker.getSdkVersion(app, AdNetwork.VUNGLE.getName()));
        assertEquals("stand-in", SdkVersionChecker.getSdkVersion(app, AdNetwork.VK.getName()));
        assertTrue(SdkVersionChecker.hasGson27Classes());
        // The jar name is built as "dex_" plus the network name plus ".jar".
        assertTrue(SdkVersionChecker.hasRequiredClasses("dex_" + AdNetwork.APPLOVIN.getName() + ".jar"));
    }
}
