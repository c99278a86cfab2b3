/*
 * Loads a nend full-board ad for the spot id and API key in adInfo and shows it on the Activity
 * the adapter was created with. A successful load keeps the returned board, attaches the board
 * listener and reports the placement id. The kept board is what makes isReady() true, and
 * destroy() detaches the listener and drops the board. Board clicks, dismissals and shows are
 * passed on to adListener.
 */
package com.up.ads.adapter.interstitial.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.mediation.loader.AdLoadCallback;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;

public class NendInterstitialAdapter extends InterstitialAdapter {
    private Activity activity;
    private NendAdFullBoard board;
    private NendAdFullBoardLoader boardLoader;

    private NendInterstitialAdapter(Context context) {
        this.activity = (Activity) context;
    }

    /**
     * Returns null for a non-Activity context, since the constructor casts to Activity and show()
     * needs one.
     */
    public static NendInterstitialAdapter create(Context context) {
        if (context instanceof Activity)
            return new NendInterstitialAdapter(context);
        return null;
    }

    @Override
    public void destroy() {
        // Detaching the listener stops further events from this board reaching adListener, and
        // dropping the board makes isReady() false.
        if (board != null) {
            board.setAdListener(null);
            board = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.NEND.getValue();
    }

    @Override
    public boolean isReady() {
        // Ready as soon as a board has been loaded and the nend classes exist.
        return board != null && SdkVersionChecker.hasNendClasses();
    }

    NendAdFullBoard.FullBoardAdListener boardListener = new NendAdFullBoard.FullBoardAdListener() {
        @Override
        public void onClickAd(NendAdFullBoard nendAdFullBoard) {
            if (adListener != null)
                adListener.onAdClicked();
        }

        @Override
        public void onDismissAd(NendAdFullBoard nendAdFullBoard) {
            if (adListener != null)
                adListener.onAdClosed();
        }

        @Override
        public void onShowAd(NendAdFullBoard nendAdFullBoard) {
            if (adListener != null)
                adListener.onAdOpened();
        }
    };

    @Override
    public void load(final AdLoadCallback callback) {
        if (adInfo != null) {
            final String apiKey = adInfo.apiKey;
            final int spotId = adInfo.spotId;
            // An empty API key or a spot id of 0 stops the load with no callback at all.
            if (TextUtils.isEmpty(apiKey) || spotId == 0)
                return;
            // The loader is built with the context from UPAdsSdk, while show() uses the stored
            // Activity.
            boardLoader = new NendAdFullBoardLoader(UPAdsSdk.getContext(), spotId, apiKey);
            boardLoader.loadAd(new NendAdFullBoardLoader.Callback() {
                @Override
                public void onFailure(NendAdFullBoardLoader.FullBoardAdError fullBoardAdError) {
                    if (callback != null) {
                        callback.onLoadFailed(adInfo.getPlacementId(), "NendInterstitialAdapter failed with code: " + fullBoardAdError.toString());
                    }
                }

                @Override
                public void onSuccess(NendAdFullBoard nendAdFullBoard) {
                    // Keeping the board and attaching its listener here is what lets isReady() and
                    // show() work later.
                    board = nendAdFullBoard;
                    board.setAdListener(boardListener);
                    if (callback != null)
                        callback.onLoadSuccess(adInfo.getPlacementId());
                }
            });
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
            notifyShow();
            board.show(activity);
        }
    }
}
