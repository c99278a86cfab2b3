/*
 * Runs two HTTP requests, a load request and a user-id request, reusing each object while it runs
 * and registering for network changes so a stopped request restarts once the network returns. The
 * load result is passed to SdkCore.onLoadResult. The user-id response is parsed as JSON, and on
 * success the ad ID is broadcast within the app package, stored in SdkCore and SharedPrefs, and
 * its status recorded. Each field is set to null when its request completes, so the next call
 * builds a new request; after a failure the object is kept for the network listener to restart.
 */
package com.up.ads.user.request;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.user.network.state.NetworkStateListener;
import com.up.ads.user.network.state.NetworkStateMonitor;
import com.up.ads.user.support.config.StatusRecorder;
import com.up.ads.user.util.LogUtil;
import com.up.ads.prefs.SharedPrefs;

import org.json.JSONObject;

public class UserIdManager implements NetworkStateListener {
    com.up.ads.user.request.load.LoadRequest loader;
    com.up.ads.user.request.userid.UserIdRequest userIdRequest;

    public void loadUserId() {
        // A call while the load request is running does nothing; otherwise the callback is set
        // again before starting.
        if (loader == null || !loader.isRunning()) {
            if (loader == null) {
                loader = new com.up.ads.user.request.load.LoadRequest();
            }
            loader.setCallback(new RequestCallback() {
                @Override
                public void onHttpRequestCompleted(String result, int statusCode) {
                    // Set to null first so that a later network change does not restart a finished
                    // request.
                    loader = null;
                    com.up.ads.user.core.SdkCore.getInstance().onLoadResult(result);
                }

                @Override
                public void onHttpRequestFailed(String error, int statusCode) {
                }
            });
            NetworkStateMonitor.getInstance().addListener(this);
            loader.start();
        }
    }

    // Restarts pending requests once the network is available again
    @Override
    public void onNetworkStateChanged(boolean connected, boolean showToast) {
        if (connected) {
            // Disconnections are ignored; only requests that exist and are not running are
            // restarted.
            if (userIdRequest != null && !userIdRequest.isRunning()) {
                userIdRequest.start();
            }
            if (loader != null && !loader.isRunning()) {
                loader.start();
            }
        }
    }

    public void fetchUserId() {
        try {
            if (userIdRequest == null || !userIdRequest.isRunning()) {
                if (userIdRequest == null) {
                    userIdRequest = new com.up.ads.user.request.userid.UserIdRequest();
                }
                userIdRequest.setCallback(new RequestCallback() {
                    @Override
                    public void onHttpRequestCompleted(String result, int statusCode) {
                        String adId;
                        // Set to null before parsing, so a failed parse or a false success flag
                        // does not lead to a restart.
                        userIdRequest = null;
                        if (com.up.ads.user.support.config.DebugConfig.debug) {
                            LogUtil.log("UserId onHttpRequestCompleted: " + result);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // A missing key throws a JSONException, which is caught below
                                // without recording any status.
                                if (!json.getBoolean(AdIdRegistry.KEY_SUCCESS)) {
                                    StatusRecorder.record(AdIdRegistry.STATUS_USER_ID, AdIdRegistry.VALUE_FAILED);
                                    return;
                                }
                                adId = json.getString(AdIdRegistry.KEY_AD_ID);
                                Context context = com.up.ads.user.core.SdkCore.getInstance().getContext();
                                // setPackage limits delivery of the broadcast to this app's own
                                // package.
                                context.sendBroadcast(new Intent(AdIdRegistry.ACTION_AD_ID).setPackage(context.getPackageName()).putExtra(AdIdRegistry.EXTRA_AD_ID, adId));
                                // SharedPrefs is set up from the SDK context before the write
                                // below if it was not ready yet.
                                if (!SharedPrefs.isReady()) {
                                    SharedPrefs.init(context);
                                }
                                com.up.ads.user.core.SdkCore.getInstance().setAdId(adId);
                                // "1" is stored only when the code is exactly 200; for example,
                                // 204 stores "0".
                                SharedPrefs.setString(AdIdRegistry.PREF_CODE_OK, json.getInt(AdIdRegistry.KEY_CODE) != 200 ? "0" : "1");
                                StatusRecorder.record(AdIdRegistry.STATUS_USER_ID, AdIdRegistry.VALUE_SUCCESS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(String error, int statusCode) {
                    }
                });
                NetworkStateMonitor.getInstance().addListener(this);
                userIdRequest.start();
            }
        } catch (Throwable th) {
        }
    }
}
