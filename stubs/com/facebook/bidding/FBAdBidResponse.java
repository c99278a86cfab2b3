// Stand-in for Facebook's bidding kit FBAdBidResponse (outside, not rebuilt): a bid's outcome,
// price and payload (the payload is the placement id, which the stand-in ads load from);
// win and loss notices are only logged.
package com.facebook.bidding;

import android.util.Log;

public final class FBAdBidResponse {
    private final boolean success;
    private final double price;
    private final String placementId;

    FBAdBidResponse(boolean success, double price, String placementId) {
        this.success = success;
        this.price = price;
        this.placementId = placementId;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return placementId;
    }

    public void notifyWin() {
        Log.i("FBAdBidResponse", "win " + placementId);
    }

    public void notifyLoss() {
        Log.i("FBAdBidResponse", "loss " + placementId);
    }
}
