/*
 * Static entry point for recommended ads. init() prepares the reporter, base SDK and decoder and
 * gives the shared engine its affkey. The factory methods create ads and record their keys, and
 * destroy() unregisters every recorded key before stopping the shared engine.
 */
package com.sw.playablead.app;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.sw.playablead.business.util.PlayableLog;
import com.sw.playablead.business.AdEventReporter;
import com.sw.playablead.business.recommend.RecommendedAdEngine;
import com.up.ads.UpBaseSdk;

import java.util.ArrayList;

public final class PlayableRecommendedAd {

    /**
     * Holds the toString() value of each ad made by the factory methods; destroy() uses these keys
     * to unregister listeners and then empties the list.
     */
    private static ArrayList<String> useIds = new ArrayList<String>();

    /**
     * 停止广告
     */
    public static void destroy() {
        for (int i = 0; i < useIds.size(); i++) {
            AdEventReporter.getInstance().unregister(useIds.get(i));
        }
        useIds.clear();

        // The engine is a single shared instance, so this stops it for every recommended ad object
        // at once.
        RecommendedAdEngine.getInstance().stop();
    }

    public static void init(Context context, String affkey) {
        // Defaults mode to true, which is passed on to both UpBaseSdk.init and the reporter's
        // environment setting.
        init(context, affkey, true);
    }

    public static void init(Context context, String affkey, boolean mode) {
        AdEventReporter.getInstance().init(context);
        UpBaseSdk.init(context, mode);
        UpDecode.initWithContext(context);

        RecommendedAdEngine.getInstance().setAffkey(affkey);

        AdEventReporter.getInstance().setEnv("PlayableRecommendedAd", mode);
    }

    /**
     * 创建一个插屏广告对象
     */
    public static PlayableRecommendedInterstitialAd newIlAd() {
        PlayableRecommendedInterstitialAd ad = new PlayableRecommendedInterstitialAd();
        useIds.add(ad.toString());

        return ad;
    }

    /**
     * 创建一个激励广告对象
     */
    public static PlayableRecommendedRewardAd newRdAd() {
        PlayableRecommendedRewardAd ad = new PlayableRecommendedRewardAd();
        useIds.add(ad.toString());

        return ad;
    }

    /**
     * 设置是否测试模式, 测试模式下将会输入log
     */
    public static void setDebug(boolean debug) {
        PlayableLog.setDebug(debug);
    }
}
