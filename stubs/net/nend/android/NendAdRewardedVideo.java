// Stand-in for Nend's rewarded video (outside, not rebuilt): a load with a non-zero spot id and a
// non-empty API key calls onLoaded, otherwise onFailedToLoad; showing a loaded video calls
// onShown, onStarted, onCompleted, onRewarded, then onClosed (onFailedToPlay when nothing is
// loaded). Callbacks arrive on the main looper.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NendAdRewardedVideo extends NendAdVideo {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int spotId;
    private final String apiKey;
    private NendAdRewardedListener listener;
    private boolean loaded;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            loaded = spotId != 0 && !TextUtils.isEmpty(apiKey);
            if (listener == null) return;
            if (loaded) listener.onLoaded(this);
            else listener.onFailedToLoad(this, 204);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing plays and the activity is unused; the real video opens a full-screen player, and its
     * callbacks follow the viewer rather than this fixed order.
     */
    public void showAd(Activity activity) {
        final boolean ready = loaded;
        loaded = false;
        main.post(() -> {
            NendAdRewardedListener l = listener;
            if (l == null) return;
            if (!ready) {
                l.onFailedToPlay(this);
                return;
            }
            l.onShown(this);
            l.onStarted(this);
            l.onCompleted(this);
            l.onRewarded(this, new NendAdRewardItem());
            l.onClosed(this);
        });
    }

    public void releaseAd() {
        listener = null;
    }
}
