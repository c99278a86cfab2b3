/*
 * Picks one inner interstitial entry from the registry by weight, checks that its three resource
 * files are already in the local cache, and opens a full-screen activity to show it. Each instance
 * gets a random UUID and registers itself under that id in a static map. The activity receives
 * only the id through its intent and looks the same instance back up with findById. The caller
 * sets the callback, placement and affJson, calls prepare() and waits for onLoaded or onFailed,
 * then calls show(). release() removes the instance from the map, and until then the map keeps it
 * reachable.
 */
package com.up.ads.adapter.interstitial.inner;

import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.core.AdInfo;
import com.up.ads.cache.CacheDirs;
import com.up.ads.core.registry.AdAdapterRegistry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class InnerInterstitialAd {
    /**
     * Held weakly so a registered ad does not keep the Context alive; show() reads it back each
     * time it starts the activity.
     */
    private WeakReference<Context> contextRef;
    /**
     * Shared by all instances; an entry stays until release() is called with its id.
     */
    private static HashMap<String, InnerInterstitialAd> cache = new HashMap<String, InnerInterstitialAd>();

    private String adId;
    private String imagePath;
    private boolean ready;//是否准备好
    private String placement;
    private String affJson;

    private String portraitImagePath;
    private String landscapeImagePath;
    private InnerAdListener callback;
    private AdInfo currentAd;

    private long autoCloseSeconds;//几秒后可自动关闭

    public InnerInterstitialAd(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        // Each instance gets its own UUID key, and the same value is passed to the activity as the
        // "name" extra.
        this.adId = UUID.randomUUID().toString();
        if (cache == null) {
            cache = new HashMap<String, InnerInterstitialAd>();
        }
        cache.put(this.adId, this);
    }

    public static InnerInterstitialAd findById(String adId) {
        try {
            // Returns null for an id that was never registered or has already been released.
            return cache.get(adId);
        } catch (Throwable e) {
            return null;
        }
    }

    // weighted random pick; falls back to the first entry
    private AdInfo selectAd() {
        ArrayList<AdInfo> adInfos = AdAdapterRegistry.getInstance().getAdInfos();
        if (adInfos != null) {
            try {
                if (!adInfos.isEmpty()) {
                    // Example: weights 2 and 3 give a sum of 5 and a draw from 0 to 4. Draws 0 and
                    // 1 pick the first entry, and 2 to 4 pick the second. If all weights are zero,
                    // the draw is 0, no entry is picked here and the first entry is returned.
                    int sum = 0;
                    for (AdInfo adInfo : adInfos) {
                        sum += adInfo.weight;
                    }
                    // nextInt needs a positive bound, so a zero or negative sum skips the draw and
                    // uses 0.
                    int random = sum <= 0 ? 0 : new Random().nextInt(sum);
                    int bound = 0;
                    for (AdInfo adInfo : adInfos) {
                        bound += adInfo.weight;
                        if (random < bound) {
                            return adInfo;
                        }
                    }
                } else {
                    return null;
                }
            } catch (Throwable e) {
            }
            // Reached when the pick above throws or all weights are zero.
            return adInfos.get(0);
        }
        return null;
    }

    public void prepare() {
        // Cleared first so a prepare that fails before the last step leaves the ad not ready; any
        // exception ends prepare with no further callback.
        this.ready = false;
        try {
            this.currentAd = this.selectAd();
            if (this.currentAd == null) {
                if (this.callback != null) {
                    this.callback.onFailed(0);
                }
                return;
            }
            // The three files are found by their URLs in the cache directory, and this method only
            // checks that each one exists there.
            File playFile = CacheDirs.getFileForUrl(this.currentAd.mainResUrl);
            if (playFile != null && playFile.exists()) {
                this.imagePath = playFile.getAbsolutePath();
            }
            File portraitFile = CacheDirs.getFileForUrl(this.currentAd.altResUrl);
            if (portraitFile != null && portraitFile.exists()) {
                this.portraitImagePath = portraitFile.getAbsolutePath();
            }

            File landscapeFile = CacheDirs.getFileForUrl(this.currentAd.extraResUrl);
            if (landscapeFile != null && landscapeFile.exists()) {
                this.landscapeImagePath = landscapeFile.getAbsolutePath();
            }

            // All three files must exist for success; any single missing file reports onFailed(0).
            if (!playFile.exists() || !portraitFile.exists() || !landscapeFile.exists()) {
                if (this.callback != null) {
                    this.callback.onFailed(0);
                }
            } else {
                // ready becomes true only when a callback is set, in the same step that reports
                // onLoaded.
                if (this.callback != null) {
                    this.ready = true;
                    this.callback.onLoaded();
                }
            }
        } catch (Throwable e) {

        }
    }

    public void setCallback(InnerAdListener callback) {
        this.callback = callback;
    }

    public InnerAdListener getCallback() {
        return this.callback;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public AdInfo getCurrentAd() {
        return this.currentAd;
    }

    public void release() {
        if (cache != null) {
            cache.remove(this.adId);
        }
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void show(String requestId) {
        try {
            //跳转到真正展示页面
            Context ctx = this.contextRef.get();
            // The activity reads these extras in onCreate. It is started with
            // FLAG_ACTIVITY_NEW_TASK because the stored Context need not be an Activity.
            Intent intent = new Intent(ctx, UPInnerInterstitialAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", this.adId);//把当前adId传递过去
            intent.putExtra("autoClose", this.autoCloseSeconds);
            intent.putExtra("placement", this.placement);
            intent.putExtra("affJson", this.affJson);
            intent.putExtra("requestId", requestId);

            this.contextRef.get().startActivity(intent);
        } catch (Throwable e) {

        }
        // ready drops to false after every show attempt, even one that threw, so prepare() must
        // run again before the next show.
        this.ready = false;
    }

    public boolean isReady() {
        return this.ready;
    }

    public String getPortraitImagePath() {
        return this.portraitImagePath;
    }

    public String getLandscapeImagePath() {
        return this.landscapeImagePath;
    }
}
