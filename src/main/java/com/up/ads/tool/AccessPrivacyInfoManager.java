/*
 * Reads the stored privacy answer and the consent-service flag from PrefsStore. init keeps the
 * application context so that the checks still work when callers pass null. isPrivacyInfoNeedAsk
 * combines the two stored values.
 */
package com.up.ads.tool;

import android.content.Context;

import com.up.ads.config.HttpConstants;
import com.up.ads.identity.PrefsStore;

/**
 * The user's answer to the privacy (GDPR) question, stored as the enum's ordinal under
 * KEY_ACCESS_PRIVACY_INFO_STATUS; nothing stored reads as unknown. The user is asked only while the
 * answer is unknown and the consent service said the user is one it applies to
 * (KEY_GDPR_REQUIRED, written by UserCheck).
 */
public class AccessPrivacyInfoManager {
    /**
     * Set by init. Until then, a null context passed to the checks reaches PrefsStore as null.
     */
    private static Context sContext;

    /**
     * Unknown comes first: a fresh install reads 0.
     */
    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown,
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined;

        /**
         * The status for a stored ordinal; anything out of range is unknown.
         */
        public static UPAccessPrivacyInfoStatusEnum valueOf(int ordinal) {
            // For example, a stored 2 gives the third constant, while -1 or 7 give unknown instead
            // of throwing.
            UPAccessPrivacyInfoStatusEnum[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : UPAccessPrivacyInfoStatusUnkown;
        }
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    private static UPAccessPrivacyInfoStatusEnum getStatus(Context context) {
        // The caller's context wins; if it and the kept context are both null, null is passed on.
        Context c = context != null ? context : sContext;
        return UPAccessPrivacyInfoStatusEnum.valueOf(PrefsStore.getInt(c, HttpConstants.KEY_ACCESS_PRIVACY_INFO_STATUS));
    }

    public static boolean isPrivacyInfoAccepted(Context context) {
        // Only ordinal 1 counts; unknown, the third constant and any out-of-range value all read
        // as not accepted.
        return getStatus(context) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted;
    }

    public static boolean isPrivacyInfoNeedAsk(Context context) {
        Context c = context != null ? context : sContext;
        // Both conditions must hold: an answered user is never asked again, and an unanswered user
        // is asked only once the service's flag was stored as true.
        return getStatus(c) == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown
                && PrefsStore.getBoolean(c, HttpConstants.KEY_GDPR_REQUIRED);
    }
}
