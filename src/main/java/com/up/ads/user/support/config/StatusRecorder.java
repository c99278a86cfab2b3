/*
 * Writes through PrefsStore with SdkCore's context, so SdkCore.start() must have run first.
 */
package com.up.ads.user.support.config;

import com.up.ads.identity.PrefsStore;
import com.up.ads.user.core.SdkCore;

/**
 * Keeps the last outcome of a user-id step in the SDK's preferences.
 */
public class StatusRecorder {
    public static void record(String key, String value) {
        PrefsStore.putString(SdkCore.getInstance().getContext(), key, value);
    }
}
