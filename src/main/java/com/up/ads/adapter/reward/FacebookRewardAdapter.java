/*
 * Wraps the Facebook Audience Network rewarded video, loading it either directly or through a bid
 * first. load() picks the path. A plain load builds a RewardedVideoAd on a background task. The
 * bidding path asks the bidding SDK for a price and then either holds the response until the
 * mediation layer decides through onBidResult, or posts the price to the server and acts on its
 * reply. Both winning paths end in loadFromBid, and videoAdListener serves every path. bidPending,
 * bidResponse and reportedBid carry state between the bid request, the win/loss decision and
 * request id generation.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.model.AdConfigManager;
import com.up.ads.remotesync.AsyncTaskRunner;
import com.up.ads.remotesync.callback.ResultCallback;
import com.up.ads.tool.DebugLog;
import com.up.ads.mediation.loader.AdLoadCallback;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基于Facebook的激励视频广告实现
 *
 */

public class FacebookRewardAdapter extends BaseRewardAdapter {

    RewardedVideoAdListener videoAdListener;

    private RewardedVideoAd videoAd;
    private Context appContext;
    private AdLoadCallback loadCallback;
    private String placementId;

    private String platformId;
    private FBAdBidResponse bidResponse;
    private boolean bidPending;
    private boolean reportedBid;

    {
        videoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (loadCallback != null) {
                    loadCallback.onFailed(adConfig.getPlacement(), "FacebookRewardAdapter failed with message: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Measured from the markLoadStart in whichever of loadRewardedVideo or loadFromBid
                // created this ad.
                FacebookRewardAdapter.super.recordLoadDuration();
                if (loadCallback != null) {
                    loadCallback.onLoaded(adConfig.getPlacement());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (loader != null) {
                    loader.onClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (loader != null) {
                    loader.onImpression();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoClosed() {
                if (loader != null) {
                    loader.onClosed();
                }
            }
        };
    }

    private FacebookRewardAdapter(Context context) {
        super();
        appContext = context;
    }

    public static FacebookRewardAdapter create(Context context) {
        return new FacebookRewardAdapter(context);
    }

    @Override
    public String getType() {
        return AdNetwork.FACEBOOK.getName();
    }


    @Override
    public void onBidResult(boolean state) {
        // bidPending is cleared first, so load() is accepted again even when no response was held.
        bidPending = false;
        if (bidResponse == null) {
            DebugLog.log("FacebookRewardAdapter mBidResponse==null");
        } else {
            // A won bid loads the ad from its payload; a lost bid is reported back
            if (state) {
                loadFromBid(bidResponse);
                // notifyWin follows the start of the load; when state is false the held payload is
                // never loaded.
                bidResponse.notifyWin();
            } else {
                bidResponse.notifyLoss();
            }
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK's own loaded flag rather than a local one.
        return videoAd != null && videoAd.isAdLoaded() && SdkVersionChecker.hasFacebookClasses();
    }

    @Override
    public Object getAdObject() {
        return videoAd;
    }


    @Override
    public void load(AdLoadCallback callback) {
        // Load is ignored when there is no Facebook placement id, or while a held bid is still
        // waiting for onBidResult.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.placementId) && !bidPending) {
            this.loadCallback = callback;
            placementId = adConfig.placementId;
            if (!TextUtils.isEmpty(placementId)) {
                // The platform id is the text before the first underscore: "123_456" gives "123".
                // An id with no underscore gives an empty string, because indexOf returns -1 and
                // Math.max clamps it to 0.
                platformId = placementId.substring(0, Math.max(0, placementId.indexOf("_")));
            }
            // A plain load runs when the bidding class is absent, or when neither the unit's
            // forceBidding nor the global biddingEnabled is set; otherwise a bid is requested
            // first.
            if (!AdResourceHelper.isClassPresent("com.facebook.bidding.FBAdBidRequest") || !(adConfig.forceBidding || AdConfigManager.getInstance().biddingEnabled)) {
                loadRewardedVideo();
            } else {
                requestBid();
            }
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
            recordShow();
            // A false return from show() is reported as a show failure; when the ad is not ready
            // nothing is reported.
            if (!videoAd.show()) {
                if (loader != null) {
                    loader.onShowFailed("Facebook Video show return false");
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (videoAd != null) {
            // The listener is detached before destroy so no later events reach this adapter;
            // nulling videoAd makes isReady and hasAdObject false until the next load.
            videoAd.setAdListener(null);
            videoAd.destroy();
            videoAd = null;
        }
    }

    @Override
    public void generateRequestId() {
        // Once a bid price has been reported under its own request id, that id is kept once rather
        // than replaced; later calls make new ids again.
        if (!reportedBid) {
            super.generateRequestId();
        }
        reportedBid = false;
    }

    @Override
    public boolean hasAdObject() {
        return getAdObject() != null;
    }


    private void loadRewardedVideo() {
        // Each call creates a new RewardedVideoAd and replaces the previous one in videoAd.
        AdResourceHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookRewardAdapter.super.markLoadStart();
                    // Uses the unit's placement id and the context given to create().
                    videoAd = new RewardedVideoAd(appContext, adConfig.placementId);
                    videoAd.setAdListener(videoAdListener);
                    videoAd.loadAd();
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onFailed(adConfig.getPlacement(), "FacebookRewardAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * With global bidding on, a successful bid is held in bidResponse, its price goes to
     * onBidReady, and load() stays blocked until onBidResult. With only slot-level bidding, the
     * price is posted to the server instead. An empty or failed response, or any throwable, falls
     * back to a plain load.
     */
    private void requestBid() {
        AdResourceHelper.runAsyncBid(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same platform id goes to the constructor and to withPlatformId.
                    FBAdBidRequest request = new FBAdBidRequest(UPAdsSdk.getContext(),
                            platformId, placementId, FBAdBidFormat.REWARDED_VIDEO);

                    request = request.withPlatformId(platformId);
                    // Cleared before each bid, so onBidResult never acts on an earlier response.
                    bidResponse = null;
                    request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse fbAdBidResponse) {
                            if (fbAdBidResponse != null && fbAdBidResponse.isSuccess()) {
                                // Global bidding holds the response for the mediation layer;
                                // forceBidding alone reaches the else branch and asks the server.
                                if (AdConfigManager.getInstance().biddingEnabled) {
                                    bidResponse = fbAdBidResponse;
                                    bidPending = true;
                                    // The price goes up through onBidReady, and loading waits for
                                    // onBidResult.
                                    loadCallback.onBidReady(adConfig.getPlacement(), fbAdBidResponse.getPrice());
                                } else {
                                    reportBidResult(fbAdBidResponse);
                                }
                            } else {
                                // A null or unsuccessful response falls back to a plain load.
                                loadRewardedVideo();
                            }
                        }
                    });
                } catch (Throwable e) {
                    loadRewardedVideo();
                }
            }
        });

    }

    /**
     * Posts the bid price under a freshly generated request id. reportedBid then stops the next
     * generateRequestId from replacing that id. A server reply of "win" loads from the bid and any
     * other reply reports a loss. A request failure or throwable falls back to a plain load.
     */
    public void reportBidResult(final FBAdBidResponse response) {
        try {
            double price = response.getPrice();
            super.generateRequestId();
            reportedBid = true;
            // The posted body has the shape {"d":[{bid request id key: request id, "f": price}]},
            // sent with "f" and the URL-encoded ad unit id.
            JSONArray bidsItems = new JSONArray();
            JSONObject pNode = new JSONObject();
            pNode.put(AdConstants.KEY_BID_REQUEST_ID, getRequestId());
            pNode.put("f", price);
            bidsItems.put(pNode);
            JSONObject dataNode = new JSONObject();
            dataNode.put("d", bidsItems);
            AsyncTaskRunner.postJson(UPAdsSdk.getContext(), dataNode.toString(), "f",
                    URLEncoder.encode(adConfig.adUnitId, HttpConstants.CHARSET),
                    new ResultCallback() {
                        public void onResult(String reply) {
                            // Only the exact reply "win" counts as a win.
                            if (reply.equals("win")) {
                                loadFromBid(response);
                                response.notifyWin();
                            } else {
                                response.notifyLoss();
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            loadRewardedVideo();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast to a String and handed to onResult.
                            onResult((String) result);
                        }
                    });
        } catch (Throwable e) {
            loadRewardedVideo();
        }
    }

    /**
     * Loads the ad from a won bid's payload on a background task. It uses the response's placement
     * id rather than the unit's, and reports a throwable as a load failure.
     */
    public void loadFromBid(final FBAdBidResponse response) {
        AdResourceHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    FacebookRewardAdapter.super.markLoadStart();
                    videoAd = new RewardedVideoAd(UPAdsSdk.getContext(), response.getPlacementId());
                    videoAd.setAdListener(videoAdListener);
                    videoAd.loadAdFromBid(response.getPayload());
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onFailed(adConfig.getPlacement(), "FacebookRewardAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }
}
