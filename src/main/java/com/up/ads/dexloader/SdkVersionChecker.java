/*
 * Reports the SDK version string of a named ad network, and tells whether a network's classes, or
 * the classes a dex jar needs, can be found at runtime. getSdkVersion first gates on
 * hasAdNetworkClasses, then reads the version either through the network's own static API or by
 * reading a static field through getStaticFieldValue. The has*Classes predicates combine hasClass
 * probes on AdConstants class names, and several build on others, so AdMob-new, Facebook and
 * Vungle also need their base or support classes. No state is kept, so every call probes again.
 */
package com.up.ads.dexloader;

import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.amazon.device.ads.AdRegistration;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.unity3d.ads.UnityAds;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.decode.AdConstants;

import java.lang.reflect.Field;

import jp.maio.sdk.android.MaioAds;

import static com.up.ads.common.util.ClassUtils.hasClass;

public class SdkVersionChecker {

    /**
     * Returns "" when the network's classes are absent or when any lookup throws. The if-blocks
     * are independent rather than else-if, so when more than one matches, the last match sets the
     * result.
     */
    public static String getSdkVersion(Context context, String networkName) {
        String version = "";
        // The gate matters because the direct SDK calls below name classes that may be missing
        // from the classpath. Calling them anyway would throw a linkage error, which the Throwable
        // catch would turn into "".
        if (hasAdNetworkClasses(networkName)) {
            try {
                // The three AdMob variants share one version source.
                if (networkName.equals(AdNetwork.ADMOB.getName()) ||
                        networkName.equals(AdNetwork.ADMOB_NEW.getName()) ||
                        networkName.equals(AdNetwork.ADMOB_R.getName())) {
                    version = MobileAds.getVersionString();
                }
                if (networkName.equals(AdNetwork.ADCOLONY.getName())) {
                    version = AdColony.getSDKVersion();
                }
                if (networkName.equals(AdNetwork.UNITY.getName())) {
                    version = UnityAds.getVersion();
                }
                if (networkName.equals(AdNetwork.VUNGLE.getName())) {
                    // Vungle has no direct call here, so its version comes from a static field
                    // read by reflection; a missing class or field yields "".
                    version = getStaticFieldValue(AdConstants.VUNGLE_CLASS, AdConstants.VERSION_FIELD);
                }
                if (networkName.equals(AdNetwork.APPLOVIN.getName())) {
                    version = getStaticFieldValue(AdConstants.APPLOVIN_CLASS, AdConstants.APPLOVIN_VERSION_FIELD);
                }
                if (networkName.equals(AdNetwork.CHARTBOOST.getName())) {
                    version = Chartboost.getSDKVersion();
                }
                if (networkName.equals(AdNetwork.PLAYABLEADS.getName())) {
                    version = getStaticFieldValue(AdConstants.PLAYABLEADS_CLASS, AdConstants.VERSION_FIELD);
                }
                if (networkName.equals(AdNetwork.FACEBOOK.getName()) ||
                        networkName.equals(AdNetwork.FACEBOOK_R.getName())) {
                    // If the field can't be read, sdkVersionName is "", so the result becomes
                    // "-nobid" rather than empty when the bidding class is absent. For example, a
                    // field value of 6.2.0 with FBAdBidRequest missing gives "6.2.0-nobid".
                    String sdkVersionName = getStaticFieldValue(AdConstants.FACEBOOK_CLASS, AdConstants.VERSION_FIELD);
                    // Mark Facebook SDKs that lack bidding support
                    if (!hasClass("com.facebook.bidding.FBAdBidRequest")) {
                        version = sdkVersionName + "-nobid";
                    } else {
                        version = sdkVersionName;
                    }
                }

                if (networkName.equals(AdNetwork.IRONSOURCE.getName()) ||
                        networkName.equals(AdNetwork.IRONSOURCE_R.getName())) {
                    version = IronSourceUtils.getSDKVersion();
                }
                if (networkName.equals(AdNetwork.VK.getName())) {
                    version = getStaticFieldValue(AdConstants.VK_CLASS, AdConstants.VK_VERSION_FIELD);
                }
                if (networkName.equals(AdNetwork.PLAYABLEADS_INNER.getName())) {
                    version = getStaticFieldValue(AdConstants.PLAYABLEADS_CLASS, AdConstants.VERSION_FIELD);
                }
                if (networkName.equals(AdNetwork.MAIO.getName())) {
                    version = MaioAds.getSdkVersion();
                }
                // Nend passes the class gate but always reports an empty version.
                if (networkName.equals(AdNetwork.NEND.getName())) {
                    version = "";
                }
                if (networkName.equals(AdNetwork.INNER.getName())) {
                    // INNER skips every class probe in hasAdNetworkClasses, so this fixed value is
                    // returned for it on every call.
                    version = "3007.4";
                }
                if (networkName.equals(AdNetwork.APPLOVIN.getName())) {
                    version = getStaticFieldValue(AdConstants.APPLOVIN_CLASS, AdConstants.APPLOVIN_VERSION_FIELD);
                }
                if (networkName.equals(AdNetwork.AMAZON.getName())) {
                    version = AdRegistration.getVersion();
                }
            } catch (Throwable ignored) {
                // Catching Throwable rather than Exception also catches errors raised when an SDK
                // class fails to load or link.
                version = "";
            }

            if (!TextUtils.isEmpty(version)) {
                version = "" + version;
            } else {
                // Also covers a null from an SDK getter, because TextUtils.isEmpty treats null as
                // empty, so callers never receive null.
                version = "";
            }
        }
        return version;
    }

    // Reads a static field by reflection; returns an empty string on any failure
    private static String getStaticFieldValue(String className, String fieldName) {
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            // setAccessible lets private or package-private fields be read as well as public ones.
            field.setAccessible(true);
            // The Class object passed to get is ignored for a static field. A null field value
            // makes toString throw NullPointerException, which the catch turns into "".
            return field.get(clazz).toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * All four AdMob classes must be present. Every probe runs even after one fails, because all
     * four are evaluated before they are combined.
     */
    public static boolean hasAdMobClasses() {
        boolean boo1 = hasClass(AdConstants.ADMOB_CLASS_1);
        boolean boo2 = hasClass(AdConstants.ADMOB_CLASS_2);
        boolean boo3 = hasClass(AdConstants.ADMOB_CLASS_3);
        boolean boo4 = hasClass(AdConstants.ADMOB_CLASS_4);
        return boo1 && boo2 && boo3 && boo4;
    }

    /**
     * The rules are tried in order, and the first jar name that matches with its classes present
     * returns true. A name that matches a rule but lacks the classes falls through to later rules,
     * and a name matching none returns false. Most rules test for a substring with contains, while
     * the Facebook bidding, Facebook ExoPlayer and exact Vungle jars must match the whole name.
     */
    public static boolean hasRequiredClasses(String jarName) {
        if (jarName.contains(AdConstants.ADCOLONY_JAR_PART) && hasAdColonyClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.APPLOVIN_JAR_PART) && hasAppLovinClasses()) {
            return true;
        }
        if (jarName.equals(AdConstants.FACEBOOK_BIDDING_JAR) && hasFacebookBiddingClasses()) {
            return true;
        }
        if (jarName.equals("dex_facebook_exo_player.jar") && hasFacebookExoPlayerClasses()) {
            return true;
        }
        // The exact Vungle jar needs only the support class, whereas a name that contains the
        // Vungle part also needs the main Vungle class.
        if (jarName.equals(AdConstants.VUNGLE_JAR) && hasVungleSupportClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.UNITY_JAR_PART) && hasUnityClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.VUNGLE_JAR_PART) && hasVungleClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.CHARTBOOST_JAR_PART) && hasChartboostClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.PLAYABLEADS_JAR_PART) && hasPlayableAdsClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.IRONSOURCE_JAR_PART) && hasIronSourceClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.VK_JAR_PART) && hasVkClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.MAIO_JAR_PART) && hasMaioClasses()) {
            return true;
        }
        if (jarName.contains(AdConstants.NEND_JAR_PART) && hasNendClasses()) {
            return true;
        }
        return jarName.contains(AdConstants.AMAZON_JAR_PART) && hasAmazonClasses();
    }

    public static boolean hasFacebookClasses() {
        // Facebook counts as present only when its main class and all four bidding classes can be
        // found.
        return hasClass(AdConstants.FACEBOOK_CLASS_1) && hasFacebookBiddingClasses();
    }

    public static boolean hasVkClasses() {
        return hasClass(AdConstants.VK_CLASS_1);
    }

    public static boolean hasNendClasses() {
        return hasClass(AdConstants.NEND_CLASS_1);
    }

    public static boolean hasMaioClasses() {
        return hasClass(AdConstants.MAIO_CLASS_1);
    }

    public static boolean hasAdColonyClasses() {
        return hasClass(AdConstants.ADCOLONY_CLASS_1);
    }

    public static boolean hasVungleClasses() {
        // Combines the main Vungle class with the support-class probe that hasRequiredClasses also
        // uses on its own.
        return hasClass(AdConstants.VUNGLE_CLASS_1) && hasVungleSupportClasses();
    }

    public static boolean hasVungleSupportClasses() {
        return hasClass(AdConstants.VUNGLE_CLASS_2);
    }

    public static boolean hasAmazonClasses() {
        return hasClass(AdConstants.AMAZON_CLASS_1);
    }

    public static boolean hasFacebookExoPlayerClasses() {
        return hasClass(AdConstants.FACEBOOK_EXO_PLAYER_CLASS_1);
    }

    /**
     * As with AdMob, all four probes run before the results are combined.
     */
    public static boolean hasFacebookBiddingClasses() {
        boolean boo1 = hasClass(AdConstants.FACEBOOK_BIDDING_CLASS_1);
        boolean boo2 = hasClass(AdConstants.FACEBOOK_BIDDING_CLASS_2);
        boolean boo3 = hasClass(AdConstants.FACEBOOK_BIDDING_CLASS_3);
        boolean boo4 = hasClass(AdConstants.FACEBOOK_BIDDING_CLASS_4);
        return boo1 && boo2 && boo3 && boo4;
    }


    public static boolean hasPlayableAdsInnerClasses() {
        // Both inner PlayableAds classes must be present. This set is separate from the one
        // hasPlayableAdsClasses checks.
        return hasClass(AdConstants.PLAYABLEADS_INNER_CLASS_1) && hasClass(AdConstants.PLAYABLEADS_INNER_CLASS_2);
    }

    public static boolean hasIronSourceClasses() {
        return hasClass(AdConstants.IRONSOURCE_CLASS_1);
    }

    public static boolean hasChartboostClasses() {
        return hasClass(AdConstants.CHARTBOOST_CLASS_1);
    }

    public static boolean hasAdMobNewClasses() {
        // AdMob-new needs its own class plus the full AdMob set.
        return hasClass(AdConstants.ADMOB_NEW_CLASS_1) && hasAdMobClasses();
    }

    /**
     * Each branch pairs one exact name with its class probe. A name that matches but lacks its
     * classes drops through to branches that cannot match, and so returns false, as do unknown
     * names. A null name throws NullPointerException at the first equals call.
     */
    public static boolean hasAdNetworkClasses(String networkName) {
        if (networkName.equals(AdNetwork.ADMOB.getName()) && hasAdMobClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.ADMOB_NEW.getName()) && hasAdMobNewClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.ADCOLONY.getName()) && hasAdColonyClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.VUNGLE.getName()) && hasVungleClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.UNITY.getName()) && hasUnityClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.APPLOVIN.getName()) && hasAppLovinClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.CHARTBOOST.getName()) && hasChartboostClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.PLAYABLEADS.getName()) && hasPlayableAdsClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.FACEBOOK.getName()) && hasFacebookClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.IRONSOURCE.getName()) && hasIronSourceClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.VK.getName()) && hasVkClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.PLAYABLEADS_INNER.getName()) && hasPlayableAdsInnerClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.MAIO.getName()) && hasMaioClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.NEND.getName()) && hasNendClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.INNER.getName())) {
            return true;
        } else if (networkName.equals(AdNetwork.ADMOB_R.getName()) && hasAdMobClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.FACEBOOK_R.getName()) && hasFacebookClasses()) {
            return true;
        } else if (networkName.equals(AdNetwork.IRONSOURCE_R.getName()) && hasIronSourceClasses()) {
            return true;
        }else if (networkName.equals(AdNetwork.AMAZON.getName()) && hasAmazonClasses()) {
            return true;
        }
        return false;
    }

    public static boolean hasUnityClasses() {
        return hasClass(AdConstants.UNITY_CLASS_1);
    }

    public static boolean hasPlayableAdsClasses() {
        return hasClass(AdConstants.PLAYABLEADS_CLASS_1) && hasClass(AdConstants.PLAYABLEADS_CLASS_2);
    }

    public static boolean hasAppLovinClasses() {
        return hasClass(AdConstants.APPLOVIN_CLASS_1);
    }

    /**
     * Delegates to the Vungle support probe, so both methods always give the same answer.
     */
    public static boolean hasGson27Classes() {
        return hasVungleSupportClasses();
    }

    /**
     * Delegates to the Facebook ExoPlayer probe, so the two checks cannot disagree.
     */
    public static boolean hasExoPlayerClasses() {
        return hasFacebookExoPlayerClasses();
    }

    public static boolean isSupported(String networkName) {
        // Same result as hasAdNetworkClasses, including the class-free acceptance of INNER.
        return hasAdNetworkClasses(networkName);
    }
}
