// Stand-in for myTarget's privacy settings (outside, not rebuilt): keeps the user's consent.
package com.my.target.common;

public final class MyTargetPrivacy {
    public static boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
