// Stand-in for Nend's full-board ad (outside, not rebuilt): show calls onShowAd, then onDismissAd,
// on the main looper.
package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NendAdFullBoard {
    public interface FullBoardAdListener {
        void onShowAd(NendAdFullBoard ad);

        void onDismissAd(NendAdFullBoard ad);

        void onClickAd(NendAdFullBoard ad);
    }

    private FullBoardAdListener listener;

    NendAdFullBoard() {
    }

    public void setAdListener(FullBoardAdListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is displayed; the real Nend board shows a full-screen
     * ad.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onShowAd(this);
            if (listener != null) listener.onDismissAd(this);
        });
    }
}
