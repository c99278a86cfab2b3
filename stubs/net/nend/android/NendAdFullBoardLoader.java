// Stand-in for Nend's full-board loader (outside, not rebuilt): a load with a non-zero spot id and
// a non-empty API key calls onSuccess with a board, otherwise onFailure, on the main looper.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NendAdFullBoardLoader {
    public enum FullBoardAdError { FAILED_AD_REQUEST }

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    private final int spotId;
    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    /**
     * Decided from the spot id and key alone, with no request; the real loader fetches an ad from
     * Nend's server.
     */
    public void loadAd(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (spotId != 0 && !TextUtils.isEmpty(apiKey)) callback.onSuccess(new NendAdFullBoard());
            else callback.onFailure(FullBoardAdError.FAILED_AD_REQUEST);
        });
    }
}
