// Stand-in for AppLovin's SDK instance (outside, not rebuilt): one instance per SDK key, whose ad
// service serves ads only when the key is not empty; VERSION is the stand-in's.
package com.applovin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {
    public static final String VERSION = "stand-in";
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(!TextUtils.isEmpty(sdkKey));
    }

    /**
     * Settings and context are ignored; a null key shares the empty key's instance, which serves
     * no ads.
     */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        String key = sdkKey == null ? "" : sdkKey;
        AppLovinSdk sdk = INSTANCES.get(key);
        if (sdk == null) INSTANCES.put(key, sdk = new AppLovinSdk(key));
        return sdk;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
