/*
 * Shared helpers of the public ad classes. setEnv stores the flag in AdEventReporter under the
 * ad's userId, and the engine reads it back when it builds the offer request.
 */
package com.sw.playablead.business;

import android.content.Context;
import android.os.Build;

import com.sw.playablead.business.util.PlayableLog;

/**
 * Base of the public ad classes: the support check, the SDK version and the environment flag.
 * toString() stays the identity one: it is each ad's key.
 */
public abstract class BaseAd {
    public static final String VERSION_NAME = "1.0.0";

    /** The SDK plays on Android 4.0 (TextureView) and later, once it has a context. */
    protected boolean isSupport(Context context) {
        // ICE_CREAM_SANDWICH is API 14, and a null context alone fails the check.
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    protected void printUnSupportLog() {
        PlayableLog.log("Playable ads are not supported here (no context or Android below 4.0)", true);
    }

    public String getVersion() {
        return VERSION_NAME;
    }

    protected void setEnv(String userId, boolean isPublishEnv) {
        AdEventReporter.getInstance().setEnv(userId, isPublishEnv);
    }
}
