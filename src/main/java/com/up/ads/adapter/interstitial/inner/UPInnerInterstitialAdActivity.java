/*
 * Reads the ad id and report fields from its intent, finds the matching InnerInterstitialAd, and
 * lays out the cached portrait or landscape image with a play button and a close control. It then
 * tells the ad's listener it is showing and sends a show report. When the picked entry has a
 * positive auto-close count, a one-second countdown replaces the close button with a number and
 * blocks the back key until it reaches zero. Clicks on the play button, or on the image when
 * clickMode is 2, open the entry's url and report the click. The close button or back key calls
 * onClose and finishes.
 */
package com.up.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up.ads.adapter.core.AdInfo;
import com.up.ads.config.HttpConstants;
import com.up.ads.decode.AdConstants;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.AdViewHelper;
import com.up.ads.identity.ReportManager;
import com.up.ads.remotesync.AsyncTaskRunner;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen activity that shows the inner interstitial picked by InnerInterstitialAd. Any
 * failure while creating it, other than in the show report, finishes the activity.
 */
public class UPInnerInterstitialAdActivity extends Activity implements View.OnClickListener {
    /**
     * Taken from the InnerInterstitialAd's callback and may be null, so each use is guarded.
     */
    private InnerAdListener listener;
    private ImageView imageView;
    private ImageView playButton;
    private InnerInterstitialAd innerAd;
    private ImageView closeButton;
    private TextView closeText;
    private String position;
    private int clickMode;
    private AdInfo adInfo;
    /**
     * Seconds left before the close button appears; it starts at the picked entry's
     * autoCloseSeconds.
     */
    private long countdown;
    /**
     * True while the countdown runs; onBackPressed ignores the back key while it is set.
     */
    private boolean countingDown;

    private String affJson;
    private String placement;
    private String requestId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            String adId = getIntent().getStringExtra("name");
            placement = getIntent().getStringExtra("placement");
            affJson = getIntent().getStringExtra("affJson");
            requestId = getIntent().getStringExtra("requestId");

            // The "name" extra is the adId the ad registered in its static cache. An unknown id, or
            // an ad with no picked entry, throws and finishes the activity.
            this.innerAd = InnerInterstitialAd.findById(adId);
            if (this.innerAd == null || this.innerAd.getCurrentAd() == null) {
                throw new IllegalArgumentException("adinfo is null");
            } else {
                this.listener = this.innerAd.getCallback();
                this.adInfo = this.innerAd.getCurrentAd();
                if (this.adInfo != null) {
                    // The countdown, close position and click mode all come from the picked entry.
                    this.countdown = this.adInfo.autoCloseSeconds;
                    this.position = this.adInfo.position;
                    this.clickMode = this.adInfo.clickMode;
                }

                // setupViews must run before the countdown starts, because each countdown tick
                // writes to closeText and closeButton, which setupViews binds.
                this.setupViews();

                // Example: autoCloseSeconds 3 shows 3, then 2 and 1 at one-second steps, and the
                // close button appears about three seconds in.
                if (this.countdown > 0L) {
                    this.countingDown = true;
                    this.startCountdown();
                }

                if (this.listener != null) {
                    this.listener.onShow();
                }

                // The show report lists one offer: the shown package at order 1. Report errors are
                // swallowed, so the shown ad stays on screen.
                try {
                    JSONArray array = new JSONArray();
                    JSONObject offer = new JSONObject();
                    offer.put("__show_pkg", adInfo.pkg);
                    offer.put("__show_order", 1);
                    array.put(offer);

                    HashMap<String, String> params = new HashMap<>();
                    if (affJson != null) {
                        // affJson is URL-encoded with the SDK charset and left out when null;
                        // placement and requestId are put even when they are null.
                        params.put(AdConstants.KEY_AFF_JSON, URLEncoder.encode(affJson, HttpConstants.CHARSET));
                    }
                    params.put(AdConstants.KEY_PLACEMENT, placement);
                    params.put("__show_offer", array.toString());
                    params.put(AdConstants.KEY_REQUEST_ID, requestId);

                    ReportManager.getInstance()
                            .setEventName("_NEW_INNER_SHOW")
                            .putParams(params)
                            .send();
                } catch (Throwable e) {

                }
            }
        } catch (Throwable e) {
            // Any failure outside the show report closes the screen.
            this.finish();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void startCountdown() {
        // Each run takes one second off and reschedules itself while the count is still positive.
        // At zero it clears countingDown and swaps the number for the close button.
        AdResourceHelper.runDelayed(new Runnable() {
            public void run() {
                try {
                    countdown -= 1L;
                    if (countdown > 0L) {
                        countingDown = true;
                        closeText.setText(countdown + "");
                        startCountdown();
                    } else {
                        countingDown = false;
                        closeText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable e) {

                }
            }
        }, 1000L);
    }

    /**
     * Inflates and binds the whole layout. It runs again on every configuration change, so
     * everything on screen is rebuilt from fields, including the close control for the current
     * countdown value.
     */
    private void setupViews() {
        try {
            // 设置布局
            this.setContentView(AdResourceHelper.getResourceId(this, AdConstants.RES_LAYOUT, "ad_activity_inner"));
            //控件绑定
            this.closeButton = this.findViewById(AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_close"));
            this.closeText = this.findViewById(AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_close_text"));
            this.imageView = this.findViewById(AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_image"));
            this.playButton = this.findViewById(AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_play"));
            //初始化控件事件
            this.closeButton.setOnClickListener(this);
            this.playButton.setOnClickListener(this);
            // The play button is always clickable; the large image takes clicks only when
            // clickMode is 2.
            if (clickMode == 2) {
                this.imageView.setOnClickListener(this);
            }
            // Images are decoded from the file paths prepare() found; decodeFile returns null for
            // a file it cannot decode, which leaves that view empty.
            this.playButton.setImageBitmap(BitmapFactory.decodeFile(this.innerAd.getImagePath()));
            //加载横竖屏对应的图片
            if (!AdViewHelper.getOrientation(this).equals("l")) {
                this.imageView.setImageBitmap(BitmapFactory.decodeFile(this.innerAd.getPortraitImagePath()));
            } else {
                this.imageView.setImageBitmap(BitmapFactory.decodeFile(this.innerAd.getLandscapeImagePath()));
            }

            /*加载倒计时, 控件位置把他放到左边*/
            if ("left".equals(this.position)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.closeButton.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                this.closeButton.setLayoutParams(params);
                params = (RelativeLayout.LayoutParams) this.closeText.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                this.closeText.setLayoutParams(params);
            }

            /*控制关闭, 根据autoCloseSeconds配置设置*/
            if (this.countdown > 0L) {
                this.closeText.setText(this.countdown + "");
                this.closeText.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.GONE);
            } else {
                this.closeText.setVisibility(View.GONE);
                this.closeButton.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            this.finish();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the views so the shown image matches the new orientation.
        this.setupViews();
    }

    public void onClick(View v) {
        int viewId = v.getId();
        // View ids are compared with resource ids resolved by name at run time, the same way
        // setupViews binds them.
        boolean clickedCloseButton = viewId == AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_close");
        if (clickedCloseButton) {
            if (this.listener != null) {
                this.listener.onClose();
            }

            this.finish();
        }

        boolean clickedImage = viewId == AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_play") || viewId == AdResourceHelper.getResourceId(this, AdConstants.RES_ID, "ad_inner_image");
        if (clickedImage) {
            if (this.adInfo != null) {
                // Opens the ad url with whatever handles ACTION_VIEW, if any app does. This screen
                // stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.adInfo.url));
                try {
                    this.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                // The network click report is sent only when the entry has an adKey; the listener
                // call and the _NEW_INNER_CLICK report follow either way.
                if (this.adInfo.adKey != null) {
                    AsyncTaskRunner.reportClick(adInfo.adKey);
                }
            }

            if (this.listener != null) {
                this.listener.onClick();
            }

            try {
                HashMap<String, String> params = new HashMap<>();
                if (affJson != null) {
                    params.put(AdConstants.KEY_AFF_JSON, URLEncoder.encode(affJson, HttpConstants.CHARSET));
                }
                params.put(AdConstants.KEY_PLACEMENT, placement);
                params.put("__click_pkg", adInfo.pkg);
                params.put(AdConstants.KEY_REQUEST_ID, requestId);

                ReportManager.getInstance()
                        .setEventName("_NEW_INNER_CLICK")
                        .putParams(params)
                        .send();
            } catch (Throwable e) {

            }
        }

    }

    public void onBackPressed() {
        // back is blocked while the close countdown is running
        if (!this.countingDown) {
            // Once allowed, back reports onClose just like the close button, then the default
            // handling finishes the activity.
            if (this.listener != null) {
                this.listener.onClose();
            }
            super.onBackPressed();
        }
    }
}
