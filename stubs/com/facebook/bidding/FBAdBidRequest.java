// Stand-in for Facebook's bidding kit FBAdBidRequest (outside, not rebuilt): a bid for a non-empty
// placement id succeeds at a fixed price of 1.0, one for an empty id fails; the answer arrives on
// the main looper.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class FBAdBidRequest {
    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String placementId;

    /**
     * The context, app id, format and, in withPlatformId, the platform id are ignored.
     */
    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        final boolean success = !TextUtils.isEmpty(placementId);
        new Handler(Looper.getMainLooper()).post(() ->
                callback.handleBidResponse(new FBAdBidResponse(success, success ? 1.0 : 0, placementId)));
    }
}
