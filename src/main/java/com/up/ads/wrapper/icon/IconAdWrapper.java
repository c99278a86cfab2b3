/*
 * Loads, shows and removes a single icon ad picked by weight from the registered ad list.
 * loadIconAd either picks at once or, while the ad config is not yet loaded, waits for a config
 * update. The pick is then turned into an inflated, bound view inside a posted Runnable.
 * showIconAd attaches that view to a container and reports exposure, and removeIconAd empties the
 * container; both throw unless called on the main thread. mIconAdInfo and mAdView carry the state
 * between these steps, and a listener must be set before loading starts.
 */
package com.up.ads.wrapper.icon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up.ads.UPAdsSdk;
import com.up.ads.config.ServerSetting;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.model.AdConfigManager;
import com.up.ads.model.ConfigListener;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.decode.AdConstants;
import com.up.ads.dexloader.DisplayUtils;
import com.up.ads.remotesync.AsyncTaskRunner;
import com.up.ads.tool.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class IconAdWrapper {

    /**
     * Used for inflating the layout, resource lookups, image loading and starting the store or
     * browser activity.
     */
    private Context mContext;
    /**
     * Built by the posted Runnable in loadIconAdFromConfig. It is null before the first build and
     * after removeIconAd, and in that case showIconAd only logs a warning.
     */
    private View mAdView;
    /**
     * The ad picked by the latest load. The Runnable, showIconAd (for exposure URLs) and
     * onIconAdClicked all read it, and the Runnable compares it by reference to skip a stale pick.
     */
    private AdInfo mIconAdInfo;
    /**
     * Must be non-null before loadIconAd, which throws otherwise; every callback site still checks
     * it for null.
     */
    private UPIconAdListener mUpIconAdListener;

    public IconAdWrapper(Context context) {
        mContext = context;
    }

    /**
     * icon_ad 配置监听器
     */
    private void createIconConfigListener() {
        // Each config update triggers a fresh weighted pick and view build, and every call to this
        // method registers one more callback.
        AdConfigManager.getInstance().registerCallback(new ConfigListener() {
            @Override
            public void onConfigUpdated() {
                loadIconAdFromConfig();
            }
        });
    }

    /**
     * 随机获取一个 icon_ad
     */
    private AdInfo getRandomIconAdInfo() {
        // Weighted draw example: with weights 3, 0 and 5 the sum is 8 and the draw falls in 0 to
        // 7. A draw of 2 returns the first entry (2 < 3). A draw of 3 fails the first (3 < 3),
        // stays at 3 past the zero-weight second, and returns the third (3 < 8). With non-negative
        // weights, a zero-weight entry is never picked this way.
        ArrayList<AdInfo> adInfoList = AdAdapterRegistry.getInstance().getAdInfoList();

        if (adInfoList == null || adInfoList.isEmpty()) {
            return null;
        }

        // 取权重总和
        try {
            int weightSum = 0;
            Iterator<AdInfo> iterator = adInfoList.iterator();
            while (iterator.hasNext()) {
                AdInfo adInfo = iterator.next();
                weightSum += adInfo.weight;
            }

            // 取一随机数
            int randomNum;
            // nextInt rejects a bound of 0 or less, so the draw is fixed at 0 instead. With all
            // weights 0, no entry satisfies 0 < 0, and the first entry is returned below.
            if (weightSum <= 0) {
                // 权重总和为 0 时取 0
                randomNum = 0;
            } else {
                randomNum = new Random().nextInt(weightSum);
            }

            // 按列表顺序进行权重匹配
            weightSum = 0;
            iterator = adInfoList.iterator();
            while (iterator.hasNext()) {
                AdInfo adInfo = iterator.next();
                weightSum += adInfo.weight;
                if (randomNum < weightSum) {
                    // 在当前应用的权重中匹配上了
                    return adInfo;
                }
            }
        } catch (Throwable t) {
        }

        // 没有匹配上或出现异常时, 返回第一个
        return adInfoList.get(0);
    }

    /**
     * Tries detailUrl, then the market prefix plus packageName, then the store web prefix plus
     * packageName, and starts the first one an installed activity can handle. NEW_TASK lets the
     * start work when mContext is not an Activity. Any exception is only logged.
     */
    private void jumpToAppDetail() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mIconAdInfo.detailUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                intent.setData(Uri.parse(AdConstants.MARKET_URL_PREFIX + mIconAdInfo.packageName));
                if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                    intent.setData(Uri.parse(AdConstants.PLAY_STORE_URL_PREFIX + mIconAdInfo.packageName));
                    if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                        // 即没有Google Play, 也没有使用浏览器. 没办法
                        Log.w(UPAdsSdk.TAG, "没有Google Play, 也没有浏览器");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    mContext.startActivity(intent);
                }
            } else {
                mContext.startActivity(intent);
            }
        } catch (Throwable t) {
            Log.w(UPAdsSdk.TAG, "Google Play 跳转失败");
        }
    }

    /**
     * Reached from the title and, when clickType is 2, from the whole ad view. The click URL is
     * sent before the store page opens, and the listener is told last.
     */
    private void onIconAdClicked() {
        // 点击上报
        if (!TextUtils.isEmpty(mIconAdInfo.clickTrackUrl)) {
            AsyncTaskRunner.sendTrackUrl(mIconAdInfo.clickTrackUrl);
        }

        // 跳转
        jumpToAppDetail();

        // 通知
        if (mUpIconAdListener != null) {
            mUpIconAdListener.onClicked();
        }
    }

    /**
     * Public entry point; call setUpIconAdListener first. The result arrives later through
     * onLoadSuccessed or onLoadFailed, possibly after a config callback.
     */
    public void loadIconAd() {
        if (mUpIconAdListener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        if (!AdConfigManager.getInstance().configLoaded) {
            // 等待广告配置初始化完成...
            createIconConfigListener();
        } else {
            loadIconAdFromConfig();
        }
    }

    public void loadIconAdFromConfig() {
        // The ad is chosen on the calling thread. The view is built later in the posted Runnable,
        // only while the chosen ad is still the current one: a removeIconAd or a later load in
        // between drops it.
        mIconAdInfo = getRandomIconAdInfo();
        final AdInfo chosen = mIconAdInfo;

        if (mIconAdInfo != null) {

            AdResourceHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (chosen != mIconAdInfo) {
                        return;
                    }
                    DebugLog.log("UPIconAdWrapper icon_ad loaded, " + mIconAdInfo);
                    try {
                        // Any exception while inflating, finding views or binding ends in
                        // onLoadFailed; in that case mAdView may already hold the partly bound
                        // view.
                        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

                        // 每次都new一个出来, 最好还是.clone()好点?
                        mAdView = layoutInflater.inflate(
                                AdResourceHelper.getResourceId(mContext, AdConstants.RES_TYPE_LAYOUT, AdConstants.LAYOUT_ICON_AD), null);

                        ImageView iconImage = mAdView.findViewById(AdResourceHelper
                        .getResourceId(mContext, AdConstants.RES_TYPE_ID, AdConstants.ID_ICON_IMAGE));
                        TextView titleText = mAdView.findViewById(AdResourceHelper
                                .getResourceId(mContext, AdConstants.RES_TYPE_ID, AdConstants.ID_ICON_TITLE));
                        TextView descriptionText = mAdView.findViewById(AdResourceHelper
                                .getResourceId(mContext, AdConstants.RES_TYPE_ID, AdConstants.ID_ICON_DESCRIPTION));

                        // 低版本系统替换图片地址前缀
                        String imageUrl = ServerSetting.apply(mIconAdInfo.imageUrl);
                        // Below API 21 an http URL is switched to https. String.replace changes
                        // every occurrence of the prefix in the string, not only the leading one.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                                && imageUrl.startsWith(AdConstants.HTTP_PREFIX)) {
                            imageUrl = imageUrl.replace(AdConstants.HTTP_PREFIX, AdConstants.HTTPS_PREFIX);
                        }

                        // asGif decodes the image as an animated GIF, and SOURCE keeps the
                        // original download in the disk cache rather than the resized result.
                        Glide.with(mContext).load(imageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconImage);
                        titleText.setText(mIconAdInfo.title);
                        descriptionText.setText(mIconAdInfo.description);

                        // title的点击事件, 点击都促发
                        titleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onIconAdClicked();
                            }
                        });

                        // 整个 icon_ad 的点击事件, 当clickType==2时才添加触发
                        if (mIconAdInfo.clickType == 2) {
                            mAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onIconAdClicked();
                                }
                            });
                        }

                        // Success is reported once the text and listeners are bound; the image may
                        // still be loading, since Glide fetches it asynchronously.
                        if (mUpIconAdListener != null) {
                            mUpIconAdListener.onLoadSuccessed();
                        }
                    } catch (Throwable t) {
                        if (mUpIconAdListener != null) {
                            mUpIconAdListener.onLoadFailed();
                        }
                    }
                }
            });

        } else {
            // The registry had no ad, so the failure is reported at once and nothing is posted.
            if (mUpIconAdListener != null) {
                mUpIconAdListener.onLoadFailed();
            }
        }
    }

    public void removeIconAd(ViewGroup viewGroup) {
        // Hides and empties the whole container, not only the ad view.
        if (!DisplayUtils.isMainThread()) {
            throw new IllegalArgumentException("please call in main thread");
        }
        viewGroup.setVisibility(View.GONE);
        viewGroup.removeAllViews();
        mIconAdInfo = null;
        mAdView = null;
    }

    public void setUpIconAdListener(UPIconAdListener upIconAdListener) {
        mUpIconAdListener = upIconAdListener;
    }

    /**
     * The view is added to fill the container, and the container is made visible. Then each
     * exposure URL that is set is sent, and onDisplayed follows; rotation is only written to the
     * log.
     */
    public void showIconAd(ViewGroup viewGroup, float rotation) {
        if (!DisplayUtils.isMainThread()) {
            throw new IllegalArgumentException("please call in main thread");
        }

        // 展示 icon_ad
        if (mAdView != null) {
            DebugLog.log("UPIconAdWrapper showIconAd, rotation= " + rotation);

            // 添加icon_ad布局
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A view can have only one parent, so mAdView cannot be shown in a second container;
            // removeIconAd drops it, and a new load makes another.
            viewGroup.addView(mAdView, layoutParams);
            viewGroup.setVisibility(View.VISIBLE);

            // 展示上报
            if (!TextUtils.isEmpty(mIconAdInfo.firstExposureUrl)) {
                AsyncTaskRunner.sendTrackUrl(mIconAdInfo.firstExposureUrl);
            }
            if (!TextUtils.isEmpty(mIconAdInfo.secondExposureUrl)) {
                AsyncTaskRunner.sendTrackUrl(mIconAdInfo.secondExposureUrl);
            }

            // onDisplayed
            if (mUpIconAdListener != null) {
                mUpIconAdListener.onDisplayed();
            }
        } else {
            Log.w(UPAdsSdk.TAG, "icon_ad view is null");
        }
    }
}
