/*
 * Shows myTarget banners for the VK network. Each load stores its listener, sets consent, destroys
 * any previous view and builds a new MyTargetView for the slot parsed from appId, then starts the
 * request. One shared viewListener handles every view: it starts a view once it loads, sets
 * loading and loadedTime in BannerAdapterBase and reports to the stored loadListener. Clicks go to
 * the adapter-wide listener.
 */
package com.up.ads.adapter.network.banner;

import android.text.TextUtils;
import android.view.View;

import com.my.target.ads.MyTargetView;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.network.BannerLoadListener;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class VkBannerAdapter extends BannerAdapterBase {

    private MyTargetView myTargetView;
    private BannerLoadListener loadListener;
    /**
     * Created once per adapter and reused. It reads the loadListener field, so results go to the most
     * recent load call.
     */
    MyTargetView.MyTargetViewListener viewListener = new MyTargetView.MyTargetViewListener() {
        public void onLoad(MyTargetView myTargetView) {
            // The view is started on load, before the listener is told.
            myTargetView.start();
            loadedTime = System.currentTimeMillis();
            loading = false;
            if (null != loadListener) {
                loadListener.onAdLoaded();
            }
        }

        public void onNoAd(String reason, MyTargetView myTargetView) {
            loading = false;
            if (null != loadListener) {
                loadListener.onAdFailed("VkBannerAdapter failed with message: " + reason);
            }
        }

        public void onClick(MyTargetView myTargetView) {
            if (null != listener) {
                listener.onAdClicked();
            }
        }
    };

    @Override
    public String getNetworkName() {
        return AdNetwork.VK.getKey();
    }

    @Override
    public void load(BannerLoadListener loadListener) {
        if (placement == null) {
            return;
        }

        // An empty appId or the text 0 returns without any callback and keeps the previous
        // loadListener.
        if (TextUtils.isEmpty(placement.appId) || placement.appId.equals("0")) {
            return;
        }
        this.loadListener = loadListener;
        int slotId;
        // A non-numeric appId falls back to slot 0, so abc gives slot 0 while 123 gives slot 123.
        try {
            slotId = Integer.parseInt(placement.appId);
        } catch (Throwable t) {
            slotId = 0;
        }

        // Consent is copied from the current privacy state on every load.
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext()));

        // A new view is made on every load, the previous one destroyed. Types other than
        // RECTANGLE get the banner format.
        if (myTargetView != null) {
            myTargetView.destroy();
        }
        if (adType == AdType.RECTANGLE) {
            myTargetView = new MyTargetView(UPAdsSdk.getContext());
            myTargetView.init(slotId, 1);
        } else {
            myTargetView = new MyTargetView(UPAdsSdk.getContext());
            myTargetView.init(slotId, 0);
        }

        myTargetView.setListener(viewListener);
        // loading turns true just before the request, and a callback or the one-minute limit in
        // isLoading clears it.
        startLoading();
        myTargetView.load();
    }

    @Override
    public void destroy() {
        loading = false;
        loadedTime = 0;
        if (myTargetView != null) {
            myTargetView.destroy();
            myTargetView = null;
        }
    }

    @Override
    public View getView() {
        // Null before the first load with a usable appId and after destroy.
        return myTargetView;
    }
}
