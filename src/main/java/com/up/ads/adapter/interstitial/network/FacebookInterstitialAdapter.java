/*
 * Loads Facebook Audience Network interstitials either directly or through bidding. load stores
 * the callback and derives a placement prefix. When the bidding request class exists and bidding
 * is forced or enabled, it requests a bid in the background; otherwise it loads directly on the
 * main thread. With bidding enabled globally, a successful bid is held and its price reported
 * through onPriceReady, and onBidResult later decides win or loss. When only forceBidding led
 * here, the bid is instead sent to the server, whose reply decides. A win loads the ad from the
 * bid payload, while a failed bid, a throwable or a server failure falls back to a direct load.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.model.AdConfigManager;
import com.up.ads.remotesync.AsyncTaskRunner;
import com.up.ads.remotesync.callback.ResultCallback;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInterstitialAdapter extends InterstitialAdapter {

    private InterstitialAd interstitialAd;
    private AdLoadCallback callback;
    /**
     * The successful bid waiting for onBidResult. It is cleared at the start of each bid request.
     */
    private FBAdBidResponse pendingBid;
    /**
     * True from a held bid until onBidResult. While it is set, load returns early, so a second
     * load cannot replace the bid awaiting its result.
     */
    private boolean hasBid;
    private String placementId;
    /**
     * The part of placementId before the first underscore. It is passed to the bid request and
     * also used as its platform id.
     */
    private String placementPrefix;
    /**
     * Set once the bid has gone to the server, which makes onLoadTimeout return early. Each
     * accepted load resets it.
     */
    private boolean bidReported;

    private FacebookInterstitialAdapter(Context context) {
    }

    public static FacebookInterstitialAdapter create(Context context) {
        return new FacebookInterstitialAdapter(context);
    }

    /**
     * Shared by direct and bid loads. Load results read the callback field, so they go to the
     * caller of the latest load.
     */
    InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (callback != null) {
                callback.onAdLoaded(adConfig.getSlotId());
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (callback != null) {
                callback.onAdLoadFailed(adConfig.getSlotId(), "FacebookInterstitialAdapter failed with message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (listener != null) {
                listener.onAdDisplayed();
            }
        }
    };

    /**
     * Direct load without a bid, posted to the main thread. An earlier ad is destroyed first. Any
     * throwable while creating or loading becomes a load failure instead of escaping the runnable.
     */
    private void loadInterstitial() {
        AdResourceHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), adConfig.placementId);
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAd();
                }catch (Throwable t){
                    if (callback != null) {
                        callback.onAdLoadFailed(adConfig.getSlotId(), "FacebookInterstitialAdapter failed with throwable: " + t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds and sends the bid request off the main thread. Any throwable while doing so falls
     * back to a direct load.
     */
    private void requestBid() {
        AdResourceHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FBAdBidRequest bidRequest = new FBAdBidRequest(UPAdsSdk.getContext(), placementPrefix, placementId, FBAdBidFormat.INTERSTITIAL).withPlatformId(placementPrefix);
                    // Cleared before the new request, so onBidResult cannot act on a bid from an
                    // earlier request.
                    pendingBid = null;
                    bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
                            // There are three outcomes. A missing or failed response loads
                            // directly. With bidding disabled globally (reached through
                            // forceBidding), the bid goes to the server. Otherwise the bid is held
                            // and its price reported, and the load stays pending until
                            // onBidResult.
                            if (fbAdBidResponse == null || !fbAdBidResponse.isSuccess()) {
                                loadInterstitial();
                            } else if (!AdConfigManager.getInstance().biddingEnabled) {
                                reportBidToServer(fbAdBidResponse);
                            } else {
                                pendingBid = fbAdBidResponse;
                                hasBid = true;
                                callback.onPriceReady(adConfig.getSlotId(), fbAdBidResponse.getPrice());
                            }
                        }
                    });
                } catch (Throwable e) {
                    loadInterstitial();
                }
            }
        });
    }

    @Override
    public void onBidResult(boolean win) {
        // Cleared first so that load accepts calls again. With no held bid, the result is ignored.
        hasBid = false;
        if (pendingBid != null) {
            if (!win) {
                pendingBid.notifyLoss();
            } else {
                loadFromBid(pendingBid);
                pendingBid.notifyWin();
            }
        }
    }

    @Override
    public Object getAdObject() {
        return interstitialAd;
    }

    @Override
    public void destroy() {
        // Also run at the start of each direct and bid load, so the previous ad is released before
        // a new one replaces it.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }

    @Override
    public boolean isReady() {
        // Needs the ad to report itself loaded and the Facebook classes to be present.
        return interstitialAd != null && interstitialAd.isAdLoaded()
                && SdkVersionChecker.hasFacebookClasses();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config or placement id returns before the callback is stored, and nothing is
        // reported.
        if (adConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(adConfig.placementId)) {
            return;
        }

        // A bid is still waiting for onBidResult, so this load is ignored without any callback.
        if (hasBid) {
            return;
        }

        this.callback = callback;
        // A bid reported for an earlier load does not cover this one's timeout.
        bidReported = false;

        this.placementId = adConfig.placementId;

        if (!TextUtils.isEmpty(placementId)) {
            // Example: "123_456" gives "123". With no underscore, indexOf returns -1, Math.max
            // raises it to 0 and the prefix is "".
            placementPrefix = placementId.substring(0, Math.max(0, placementId.indexOf("_")));
        }

        // Bidding is used only when the bid request class can be found. Otherwise, or when neither
        // flag is set, the ad loads directly.
        if (AdResourceHelper.hasClass("com.facebook.bidding.FBAdBidRequest")
                && (adConfig.forceBidding || AdConfigManager.getInstance().biddingEnabled)) {
            requestBid();
        } else {
            loadInterstitial();
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        if (isReady()) {
            onBeforeShow();
            boolean success = interstitialAd.show();
            // A false show result is reported only when a listener is set; a not-ready ad is
            // skipped silently.
            if (!success && listener != null) {
                listener.onShowFailed("Facebook Interstitial show return false");
            }
        }
    }

    /**
     * Once the bid has been reported to the server, the timeout was already raised there, so later
     * timeouts of the same load are ignored.
     */
    @Override
    public void onLoadTimeout() {
        if (bidReported) {
            return;
        }
        super.onLoadTimeout();
    }

    /**
     * Raises the inherited timeout at once and then posts the request id and bid price, keyed by
     * the encoded ad unit id. Example: a price of 1.5 gives {"d":[{<id key>: <request id>, "fi":
     * 1.5}]}. A reply of "win" loads from the bid and notifies the win; any other reply notifies a
     * loss, and this path then delivers no load result.
     */
    public void reportBidToServer(final FBAdBidResponse bidResponse) {
        try {
            final double bidFi = bidResponse.getPrice();

            // This calls the inherited timeout directly, so the guard in this class's
            // onLoadTimeout does not block it. Once bidReported is set, later timeouts are
            // ignored.
            super.onLoadTimeout();

            bidReported = true;

            JSONArray reqJa = new JSONArray();
            JSONObject reqJo = new JSONObject();
            reqJo.put(AdConstants.AD_ID_KEY, getRequestId());
            reqJo.put("fi", bidFi);

            reqJa.put(reqJo);

            JSONObject req = new JSONObject();
            req.put("d", reqJa);

            AsyncTaskRunner.sendRequest(UPAdsSdk.getContext(), req.toString(),
                    "f", URLEncoder.encode(adConfig.adUnitId, HttpConstants.ENCODING), new ResultCallback() {
                        public void onResult(String reply) {
                            if (reply.equals("win")) {
                                loadFromBid(bidResponse);
                                bidResponse.notifyWin();
                            } else {
                                bidResponse.notifyLoss();
                            }
                        }

                        @Override
                        public void onFailed(Exception error) {
                            // If the server request fails, the adapter falls back to a direct load
                            // with the configured placement.
                            loadInterstitial();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast to String and handled by onResult, which is a
                            // plain method of this anonymous callback.
                            onResult((String) result);
                        }
                    });
        } catch (Throwable e) {
            loadInterstitial();
        }
    }

    /**
     * Loads the bid payload on the main thread, destroying an earlier ad first. It uses the
     * placement id carried by the bid response, not the configured one.
     */
    public void loadFromBid(final FBAdBidResponse fbAdBidResponse) {
        AdResourceHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), fbAdBidResponse.getPlacementId());
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAdFromBid(fbAdBidResponse.getPayload());
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onAdLoadFailed(adConfig.getSlotId(), "FacebookInterstitialAdapter failed with throwable: " + t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean hasAdObject() {
        // True whenever an ad instance exists, even if it has not finished loading.
        return getAdObject() != null ;
    }
}
