/*
 * Shows banner ads in two fixed slots, top and bottom, each a FrameLayout added as its own panel
 * window over the game activity. showBanner creates or reuses a BannerWrapper for an id in a
 * shared map, creates the slot's frame if needed, and tags the frame with the id of the banner
 * that owns it. When a wrapper reports a display, the inner callback puts its view into the frame
 * only if the frame's tag still names that id and the slot is not hidden. It then schedules a
 * delayed fix of the window's position from the real screen size. Per-slot hide flags and
 * pending-layout flags are kept so that onApplicationFocus can redo unfinished layout work and
 * restore the hidden state. Events go out through PolyProxyCallback.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.up.ads.identity.AdResourceHelper;
import com.up.ads.debug.AdsLogger;
import com.up.ads.debug.DebugFlags;
import com.up.ads.decode.AdConstants;
import com.up.ads.wrapper.banner.BannerAdBase;
import com.up.ads.wrapper.banner.UPBannerAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no strong reference to the activity; most entry points return early when the weak
 * reference is empty. The frames, the hide flags and the wrapper map are shared between caller
 * threads and UI-thread runnables.
 */
public class UnityBannerManager {
    /**
     * Slot codes passed as the position argument. A value other than these two matches no branch
     * in the show and hide paths, so nothing happens.
     */
    protected static final int Banner_Layout_Top = 0;
    protected static final int Banner_Layout_Bottom = 1;
    private WeakReference<Activity> mGameActivity;
    private PolyProxyCallback polyProxyCallback;
    /**
     * Stays 0 unless setTopBannerTopPadding stores a value. A non-zero value makes
     * updateTopViewLayout move the top window down by that many pixels.
     */
    private int mTopPadding;

    /**
     * Created lazily by createFrameView on the UI thread, so it is null until that runnable has
     * run. Its tag is the id of the banner that currently owns the slot, and addAdView,
     * removeBanner and hideBannerView all key off it.
     */
    private FrameLayout topFrameLayout;
    private FrameLayout bottomFrameLayout;
    /**
     * Created by the first showBanner call. While it is still null, removeBanner reports failure
     * at once.
     */
    private Map<String, BannerWrapper> mWrappers;

    /**
     * Set by hideBanner even before the frame exists. While set, onBannerDisplayed will not attach
     * a view to that slot. showBanner clears it.
     */
    private boolean isHideTopBanner;
    private boolean isHideBottomBanner;
    /**
     * Marks a scheduled layout fix that has not yet run with focus. The delayed runnable clears it
     * only when isAppFocus is true, so onApplicationFocus can reschedule the work when focus
     * returns.
     */
    private boolean isUpdatingTopBannerLayout;
    private boolean isUpdatingBottomBannerLayout;
    /**
     * Static, so it is shared by every instance. The delayed layout runnables do nothing while
     * this is false.
     */
    protected static boolean isAppFocus = false;
    /**
     * Retry counter and pending runnable for tryToDelayUpdateBottomViewLayout. At most one retry
     * runnable is kept here.
     */
    private int mDelayRunnerCount;
    private Runnable mDelayRunner;

    /**
     * Wrappers call this from their ad listener. It turns a wrapper's pending display into an
     * attached view, and it forwards clicks as events.
     */
    private BannerWrapper.Callback innerCallback = new BannerWrapper.Callback() {
        @Override
        public void onBannerDisplayed(final BannerWrapper wrapper) {
            // isDisplayed works as a pending-display flag. It is already false when showBanner or
            // an earlier callback has consumed this display, so there is nothing to do.
            if (!wrapper.isDisplayed) {
                return;
            }
            if (wrapper.position == Banner_Layout_Top && topFrameLayout != null) {
                if (isHideTopBanner) {
                    return;
                }
                // Only the banner named by the frame's tag may fill it. A wrapper whose slot
                // another id has taken over stays pending and does not replace that banner.
                Object tag = topFrameLayout.getTag();
                if (tag == null || !(tag instanceof String)) {
                    return;
                }
                String bannerId = (String) tag;
                if (!bannerId.equals(wrapper.bannerId)) {
                    return;
                }

                // Clearing the flag consumes the display. The event check further down relies on
                // this. Example: wrapper "b1" at the top, frame tagged "b1", slot not hidden: the
                // flag is cleared, the view is attached, the layout fix runs 200 ms later, and the
                // displayed event carries "b1".
                wrapper.isDisplayed = false;
                addAdView(topFrameLayout, wrapper.getBannerView() ,Banner_Layout_Top, wrapper.bannerId);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);

            } else if (wrapper.position == Banner_Layout_Bottom && bottomFrameLayout != null) {
                if (isHideBottomBanner) {
                    return;
                }
                Object tag = bottomFrameLayout.getTag();
                if (tag == null || !(tag instanceof String)) {
                    return;
                }
                String bannerId = (String) tag;
                if (!bannerId.equals(wrapper.bannerId)) {
                    return;
                }

                wrapper.isDisplayed = false;
                addAdView(bottomFrameLayout, wrapper.getBannerView() ,Banner_Layout_Bottom, wrapper.bannerId);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);

            }

            // Fires only when one of the attach branches cleared the flag. If the slot is hidden,
            // its frame is missing or its tag differs, the flag stays true and no event is sent
            // until showBanner attaches the view.
            if (polyProxyCallback != null && !wrapper.isDisplayed) {
                polyProxyCallback.onEvent(AdConstants.EVENT_BANNER_DISPLAYED, AdConstants.MSG_BANNER_DISPLAYED + wrapper.bannerId,
                        wrapper.bannerId);
            }
        }

        @Override
        public void onBannerClicked(BannerWrapper wrapper) {
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(AdConstants.EVENT_BANNER_CLICKED, AdConstants.MSG_BANNER_CLICKED + wrapper.bannerId,
                        wrapper.bannerId);
            }
        }

        @Override
        public boolean hasBanner(String key) {
            // Once removeBanner has taken a wrapper out of the map, this returns false, so later
            // displays from that wrapper are ignored.
            return mWrappers != null && key != null && mWrappers.get(key) != null;
        }
    };

    /**
     * Puts adView into container as its only child and tags the container with bannerId. It
     * returns early when the view is already a child of a container tagged with the same id, or
     * when bannerId is null, so a repeated display does not rebuild the frame.
     */
    private void addAdView(final ViewGroup container, final View adView, int position, final String bannerId) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        if (adView != null && container != null) {
            Object tag = container.getTag();
            if (tag instanceof  String) {
                String tag4Container = (String) tag;
                if (bannerId == null || tag4Container.equals(bannerId)) {
                    int count = container.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View view = container.getChildAt(i);
                        if (view == adView) {
                            return;
                        }
                    }
                }
            }
        }
        Activity tmpGameActivity = mGameActivity.get();
        if(container == null || adView == null || mGameActivity == null ){
            return;
        }
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The frame window is full width and sizes to its content, so this centres the
        // wrap-content ad horizontally on the screen.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tmpGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tag is set first so that the container names its new owner.
                    // removeAllViews then drops any earlier banner's view, which keeps at most one
                    // ad view per frame.
                    container.setTag(bannerId);
                    container.removeAllViews();
                    // Frames start GONE, and hideBannerView leaves them GONE, so adding a view
                    // must make the frame visible again.
                    if (container.getVisibility() == View.INVISIBLE || container.getVisibility() == View.GONE) {
                        container.setVisibility(View.VISIBLE);
                    }
                    container.addView(adView, layoutParams);
                    container.requestLayout();
                    container.postInvalidate();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the view as a separate window through the activity's WindowManager. Exceptions are not
     * caught here; createFrameView catches them and resets its field.
     */
    private void addToWindow(View view, int gravity) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity tmpGameActivity = mGameActivity.get();
        WindowManager windowManager = (WindowManager) tmpGameActivity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, createWindowParams(gravity));
    }

    /**
     * Window parameters shared by creation and both layout updates. With FLAG_NOT_TOUCH_MODAL,
     * touches outside the banner reach the game window behind it. FLAG_NOT_FOCUSABLE keeps key
     * input with the game. x and y offsets are measured from the given gravity.
     */
    private WindowManager.LayoutParams createWindowParams(int gravity) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Creates the frame window for a slot only when its field is null at call time. runOnUiThread
     * runs the creation at once when already on the UI thread; otherwise it is queued, and the
     * field may still be null when this method returns.
     */
    private void createFrameView(int position, final String bannerId) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        final Activity tmpGameActivity = mGameActivity.get();
        if (position == Banner_Layout_Top) {
            if (topFrameLayout == null) {
                tmpGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The frame starts GONE in the finally block and becomes visible only when
                        // an ad view is added. If adding it to the window throws, the field is
                        // reset to null so a later call retries. A show posted before an earlier
                        // one created the frame only tags that frame.
                        if (topFrameLayout != null) {
                            topFrameLayout.setTag(bannerId);
                            return;
                        }
                        topFrameLayout = new FrameLayout(tmpGameActivity);
                        try {
                            addToWindow(topFrameLayout, Gravity.TOP | Gravity.LEFT);
                            topFrameLayout.setTag(bannerId);
                        } catch (Throwable t) {
                            topFrameLayout = null;
                            t.printStackTrace();
                        } finally {
                            if (topFrameLayout != null) {
                                //先隐藏,等待isDisplay再显示
                                topFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        } else if (position == Banner_Layout_Bottom) {

            if (bottomFrameLayout == null) {
                tmpGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bottomFrameLayout != null) {
                            bottomFrameLayout.setTag(bannerId);
                            return;
                        }
                        bottomFrameLayout = new FrameLayout(tmpGameActivity);
                        try {
                            addToWindow(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                            bottomFrameLayout.setTag(bannerId);
                        } catch (Throwable t) {
                            // Logs the failure through the Unity-side logger before the field is
                            // cleared, so that a later showBanner can try again.
                            PolyProxy.unityLogi("banner ====>", "addAdView bottomview Throwable ：" + t);
                            bottomFrameLayout = null;
                            t.printStackTrace();
                        } finally {
                            if (bottomFrameLayout != null) {
                                //先隐藏,等待isDisplay再显示
                                bottomFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取虚拟键盘高度
     */
    private int getNavBarHeight(Context context) {
        // Returns 0 when the device has a permanent menu key or a hardware back key. Otherwise it
        // reads a system dimension by resource name. In landscape, tablets use the landscape bar
        // height and phones use the bar width, because the bar sits at the side there.
        ViewConfiguration vc = ViewConfiguration.get(context);
        boolean hasMenuKey = vc.hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = context.getResources();
            int orientation = resources.getConfiguration().orientation;
            int identifier;
            if (isTablet(context)) {
                identifier = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                identifier = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }
            // getIdentifier returns 0 when the named resource does not exist, and the method then
            // falls through to 0.
            if (identifier > 0) {
                return resources.getDimensionPixelSize(identifier);
            }
        }
        return 0;
    }

    //先判断是否是平板
    private boolean isTablet(Context context) {
        // Counts the LARGE and XLARGE screen-size buckets as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //获取屏幕真实尺寸
    private Point getRealScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();

        // Gets the full display size, including system bars. API 17 and later use getRealSize. API
        // 14 to 16 call the raw size methods by reflection, and any reflection failure leaves that
        // coordinate at 0. Below API 14 the point stays 0,0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    point.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                    point.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }catch (NoSuchMethodException e){
                }
            }
        } else {
            display.getRealSize(point);
        }
        return point;
    }

    //更新bottomview的位置
    private void updateBottomViewLayout(View view) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity tmpGameActivity = mGameActivity.get();
        WindowManager windowManager = (WindowManager) tmpGameActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = getRealScreenSize(tmpGameActivity);

        // Compares the activity orientation recorded in BaseProxy with the real size. When the
        // display has not rotated to match yet, the size would be wrong, so it retries later.
        // Example: activity in portrait while the size reads 2340x1080, so x > y and a retry is
        // scheduled.
        if (BaseProxy.sActivityOrentation == Configuration.ORIENTATION_PORTRAIT && point.x > point.y) {
            tryToDelayUpdateBottomViewLayout(view);
            return;
        } else if (BaseProxy.sActivityOrentation == Configuration.ORIENTATION_LANDSCAPE && point.x < point.y) {
            tryToDelayUpdateBottomViewLayout(view);
            return;
        }
        // The size now agrees with the orientation, so the retry budget is reset.
        mDelayRunnerCount = 0;

        int navBarHeight = getNavBarHeight(tmpGameActivity);
        if (navBarHeight >= 0) {
            // TOP gravity with an explicit y places the bottom edge at the bottom of the real
            // screen. Example: real height 2340 and banner height 150 give y = 2190. The value
            // from getNavBarHeight is only compared with zero and does not enter y.
            WindowManager.LayoutParams layoutParams = createWindowParams(Gravity.TOP | Gravity.LEFT);
            int height = view.getHeight();
            // A view with no height yet has not been laid out. The method returns without an
            // update and schedules no retry.
            if (height == 0) {
                height = view.getMeasuredHeight();
            }
            if (height == 0) {
                return;
            }
            layoutParams.y = point.y -height;
            if (view.getWidth() > point.x) {
                layoutParams.width = point.x;
            }
            int[] topLocation = new int[2];
            view.getLocationOnScreen(topLocation);
            try {
                // Calls updateViewLayout only when the window's current top differs from the
                // target, which avoids a needless relayout.
                if (layoutParams.y != topLocation[1]) {
                    windowManager.updateViewLayout(view, layoutParams);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Debug tracing only; the tag is read as the banner id when it is a String.
        if (DebugFlags.isEnabled()) {
            Object tag = view.getTag();
            String bannerId = (tag == null || !(tag instanceof String)) ? null : (String) tag;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            AdsLogger.logTrace(bannerId, null, "updateBottomViewLayout()," + "screenHeight: " + point.y
                    + ", top: " + location[1]);
        }
    }

    //更新topview的位置
    private void updateTopViewLayout(View view) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity tmpGameActivity = mGameActivity.get();
        WindowManager windowManager = (WindowManager) tmpGameActivity.getSystemService(Context.WINDOW_SERVICE);
        Point point = getRealScreenSize(tmpGameActivity);
        boolean hasTopPadding = mTopPadding != 0;
        // The top window keeps its creation parameters unless the view is wider than the screen or
        // a top padding is set. In either case its width is capped to the real screen width, and y
        // is set to the padding when there is one.
        if (view.getWidth() > point.x || hasTopPadding) {
            WindowManager.LayoutParams layoutParams = createWindowParams(Gravity.TOP | Gravity.LEFT);
            layoutParams.width = point.x;
            if(hasTopPadding){
                layoutParams.y = mTopPadding;
            }
            try{
                windowManager.updateViewLayout(view, layoutParams);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        if (DebugFlags.isEnabled()) {
            Object tag = view.getTag();
            String bannerId = (tag == null || !(tag instanceof String)) ? null : (String) tag;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            AdsLogger.logTrace(bannerId, null, "updateTopViewLayout()," + "left: " + location[0] + ", top: " + location[1]);
        }
    }

    /**
     * Empties and hides the frame on the UI thread. The tag is left unchanged, so the frame still
     * names the removed id until another showBanner retags it.
     */
    protected void removeAdViewFrom(ViewGroup container) {
        if (container != null && mGameActivity != null) {
            Activity gameAct = mGameActivity.get();
            gameAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            });
        }
    }

    protected void setTopBannerTopPadding(int padding) {
        if (mTopPadding != padding) {
            // The value is stored only when the device, brand and model strings all match one
            // specific device. Everywhere else the call has no effect and mTopPadding stays 0. A
            // stored value takes effect at the next top layout update.
            if (Build.DEVICE.equals("HWEML") && Build.BRAND.equals("HUAWEI") && Build.MODEL.equals("EML-AL00")) {
                mTopPadding = padding;
            }
        }
    }

    /**
     * Replaces the activity reference. Frames already created stay attached to the window of the
     * activity they were made with.
     */
    protected void setGameActivity(Activity activity) {
        if (mGameActivity != null) {
            mGameActivity.clear();
        }
        mGameActivity = new WeakReference<>(activity);
    }

    protected void setPolyProxyCallback(PolyProxyCallback polyProxyCallback) {
        this.polyProxyCallback = polyProxyCallback;
    }

    /**
     * Entry point for showing a banner by id. Without a live activity it does nothing. The map is
     * created on first use.
     */
    protected void showBanner(String bannerId, int position) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        if (mWrappers == null) {
            mWrappers = new ConcurrentHashMap<>(4);
        }

        BannerWrapper adWrapper = null;
        // Reads the existing wrapper for this id, if any. A reused wrapper keeps the position it
        // was created with; the position argument only chooses which frame is created and tagged
        // below.
        synchronized (mWrappers) {
            if (!mWrappers.containsKey(bannerId)) {
                adWrapper = null;
            } else {
                adWrapper = mWrappers.get(bannerId);
            }
        }

        if (adWrapper != null) {
            if (adWrapper.isBannerHidden()) {
                adWrapper.setBannerHide(false);
            }
        } else {
            final Activity tmpGameActivity = mGameActivity.get();
            // The constructor registers the wrapper as its own ad listener. position, bannerId and
            // callback are set afterwards, and onDisplayed skips the callback while it is still
            // null.
            adWrapper = new BannerWrapper(tmpGameActivity, bannerId);
            adWrapper.bannerId = bannerId;
            adWrapper.position = position;
            adWrapper.callback = innerCallback;
            synchronized (mWrappers) {
                mWrappers.put(bannerId, adWrapper);
            }
        }

        // When creation is queued, the frame may not exist yet. The tag read below is then null,
        // and the swap branch is skipped.
        createFrameView(position, bannerId);

        Object tag = null;
        if (position == Banner_Layout_Top) {
            if (topFrameLayout != null) {
                tag = topFrameLayout.getTag();
            }
        } else {
            if (bottomFrameLayout != null){
                tag = bottomFrameLayout.getTag();
            }
        }

        //如果父容器上存放的id和当前所要显示的id不一致,替换一遍
        if (tag != null && (tag instanceof String) && !((String) tag).equals(bannerId) && !adWrapper.isDisplayed) {
            if (position == Banner_Layout_Top) {
                topFrameLayout.setTag(bannerId);
            } else {
                bottomFrameLayout.setTag(bannerId);
            }
            adWrapper.isDisplayed = (adWrapper.getBannerView() != null);
        }

        // There is nothing to attach yet, so the slot is only unhidden and made visible. The view
        // arrives later through onBannerDisplayed.
        if (!adWrapper.isDisplayed) {
            showBanner(position, true);
        } else {
            // Consumes the pending display here, so onBannerDisplayed does not attach the view a
            // second time.
            adWrapper.isDisplayed = false;
            if (adWrapper.position == Banner_Layout_Top) {
                isHideTopBanner = false;
                addAdView(topFrameLayout, adWrapper.getBannerView(), Banner_Layout_Top, bannerId);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);
            } else if (adWrapper.position == Banner_Layout_Bottom) {
                isHideBottomBanner = false;
                addAdView(bottomFrameLayout, adWrapper.getBannerView(), Banner_Layout_Bottom, bannerId);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
            }
        }
    }

    //延迟更新topview的位置
    private void updateWindowViewToTop(final View view, final int gravity) {
        // Runs the top layout fix 200 ms later on the view's handler, giving the new content time
        // to be measured. Without focus, the flag stays set and onApplicationFocus schedules the
        // fix again. Throwables are swallowed.
        isUpdatingTopBannerLayout = true;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAppFocus) {
                        isUpdatingTopBannerLayout = false;
                        updateTopViewLayout(view);
                    }
                }catch (Throwable tr){}
            }
        }, 200);
    }

    //延迟更新bottomview的位置
    private void updateWindowViewToBottom(final View view, final int gravity) {
        // Same pattern as the top slot, with a 300 ms delay posted through AdResourceHelper
        // instead of the view.
        isUpdatingBottomBannerLayout = true;
        AdResourceHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAppFocus) {
                        isUpdatingBottomBannerLayout = false;
                        updateBottomViewLayout(view);
                    }
                }catch (Throwable tr){}
            }
        }, 300);
    }

    /**
     * At most one retry is pending, because the previous runnable is cancelled before the new one
     * is posted. Retries stop once the counter passes 30, which is 31 tries at 600 ms, about 18.6
     * s. The counter is reset when focus is lost and once the sizes agree with the orientation.
     */
    private void tryToDelayUpdateBottomViewLayout(final View view) {
        if(isAppFocus) {
            if (mDelayRunnerCount <= 30) {
                mDelayRunnerCount++;
                if (mDelayRunner != null) {
                    AdResourceHelper.removeCallback(mDelayRunner);
                    mDelayRunner = null;
                }
                mDelayRunner = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The field is cleared before the retry runs, so the next scheduling
                            // call does not try to cancel a runnable that has already run.
                            mDelayRunner = null;
                            updateBottomViewLayout(view);
                        }catch (Throwable t){}
                    }
                };
                AdResourceHelper.postDelayed(mDelayRunner, 600);
            }
        }else {
            // Without focus no retry is posted. The pending flag lets onApplicationFocus start the
            // bottom update again.
            isUpdatingBottomBannerLayout = true;
            mDelayRunnerCount = 0;
        }
    }

    protected void hideBanner(int position) {
        // Caller-facing hide. canCallBack true hides the frame even if it is already not visible
        // and still sends the hidden event.
        hideBanner(position, true);
    }

    /**
     * Always records the hide flag for the slot. When the frame exists it is hidden. canCallBack
     * false, used on focus restore, skips frames that are not visible. When the frame does not
     * exist yet, only a will-hide event is sent.
     */
    private void hideBanner(int position, boolean canCallBack) {
        if ((position == Banner_Layout_Top && topFrameLayout != null)) {
            isHideTopBanner = true;
            if ((topFrameLayout.getVisibility() == View.VISIBLE) || canCallBack) {
                hideBannerView(topFrameLayout, canCallBack);
            }
        } else if ((position == Banner_Layout_Bottom && bottomFrameLayout != null)) {
            isHideBottomBanner = true;
            if ((bottomFrameLayout.getVisibility() == View.VISIBLE) || canCallBack) {
                hideBannerView(bottomFrameLayout, canCallBack);
            }
        } else if (position == Banner_Layout_Bottom) {
            isHideBottomBanner = true;
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(AdConstants.EVENT_BOTTOM_BANNER_WILL_HIDE, "BottomBanner will be invisible", "");
            }
        } else if (position == Banner_Layout_Top) {
            isHideTopBanner = true;
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(AdConstants.EVENT_TOP_BANNER_WILL_HIDE, "TopBanner will be invisible", "");
            }
        }
    }

    /**
     * The work is posted through AdResourceHelper. The wrapper is taken out of the map and
     * destroyed under the map lock, so hasBanner turns false before the frame is touched.
     */
    protected void removeBanner(final String bannerId) {
        if (mWrappers != null) {
            AdResourceHelper.post(new Runnable() {
                @Override
                public void run() {
                    BannerWrapper adWrapper = null;
                    synchronized (mWrappers) {
                        if (!mWrappers.containsKey(bannerId)) {
                            adWrapper = null;
                        } else {
                            adWrapper = mWrappers.remove(bannerId);

                            if (adWrapper != null) {
                                adWrapper.destroy();
                            }
                        }
                    }
                    // The id was never shown or has already been removed, so the failure event is
                    // sent.
                    if (adWrapper == null) {
                        if (polyProxyCallback != null) {
                            polyProxyCallback.onEvent(AdConstants.EVENT_BANNER_REMOVED, AdConstants.MSG_REMOVE_BANNER_FAILED + bannerId, bannerId);
                        }
                        if (DebugFlags.isEnabled()) {
                            AdsLogger.logDebug(bannerId, null, "removeBanner() fail, bannerWrapper is null.");
                        }
                    } else {
                        //根据自身属性确定是移除顶部还是底部的banner
                        // A container that a later banner has taken over (its tag is another id)
                        // keeps that banner.
                        if (adWrapper.position == Banner_Layout_Top && topFrameLayout != null && bannerId.equals(topFrameLayout.getTag())) {
                            removeAdViewFrom(topFrameLayout);
                        } else if (adWrapper.position == Banner_Layout_Bottom && bottomFrameLayout != null && bannerId.equals(bottomFrameLayout.getTag())) {
                            removeAdViewFrom(bottomFrameLayout);
                        }
                        // The success event is sent even when no frame was cleared, because the
                        // slot had passed to another id.
                        if (polyProxyCallback != null) {
                            polyProxyCallback.onEvent(AdConstants.EVENT_BANNER_REMOVED, AdConstants.MSG_REMOVE_BANNER_SUCCEEDED + bannerId, bannerId);
                        }
                        if (DebugFlags.isEnabled()) {
                            AdsLogger.logDebug(bannerId, null, "removeBanner() success");
                        }
                    }
                }
            });
        } else {
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(AdConstants.EVENT_BANNER_REMOVED, AdConstants.MSG_REMOVE_BANNER_FAILED + bannerId, bannerId);
            }
        }
    }

    /**
     * Records focus in the shared static flag. When focus is gained, layout fixes skipped while
     * unfocused are scheduled again, and then each hidden slot is hidden again.
     */
    protected void onApplicationFocus(boolean hasfocus) {
        isAppFocus = hasfocus;
        PolyProxy.unityLogi("banner ====>", "onApplicationFocus hasfocus: " + hasfocus);
        if (isAppFocus) {
            if (isUpdatingBottomBannerLayout) {
                isUpdatingBottomBannerLayout = false;
                if (bottomFrameLayout != null) {
                    if (!isHideBottomBanner) {
                        updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                    }
                }
            }
            if (isUpdatingTopBannerLayout) {
                isUpdatingTopBannerLayout = false;
                if (topFrameLayout != null) {
                    if (!isHideTopBanner) {
                        // The gravity argument passed here is not read by updateWindowViewToTop.
                        updateWindowViewToTop(topFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                    }
                }
            }

            int osVersion = Build.VERSION.SDK_INT;
            if (isHideTopBanner) {
                if (topFrameLayout != null) {
                    // Before API 26, the slot is hidden directly; it is only changed if it is
                    // still visible. From API 26, showBanner(position, false) clears the flag and
                    // makes the frame visible. The hide posted 150 ms later sets the flag again,
                    // hides the frame and sends the hidden event.
                    if (osVersion < Build.VERSION_CODES.O) {
                        hideBanner(Banner_Layout_Top, false);
                    } else {
                        //先showbanner,再根据标志来hide
                        showBanner(Banner_Layout_Top, false);
                        AdResourceHelper.postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             hideBanner(Banner_Layout_Top, false);
                                                         }
                                                     }, 150
                        );

                    }
                }
            }
            if (isHideBottomBanner) {
                if (bottomFrameLayout != null) {
                    if (osVersion < Build.VERSION_CODES.O) {
                        hideBanner(Banner_Layout_Bottom, false);
                    } else {
                        //先showbanner,再根据标志来hide
                        showBanner(Banner_Layout_Bottom, false);
                        AdResourceHelper.postDelayed(new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             hideBanner(Banner_Layout_Bottom, false);
                                                         }
                                                     }, 150
                        );
                    }
                }
            }
        }
    }

    /**
     * Marks the owning wrapper hidden before posting the view change. mWrappers is non-null here,
     * because frames are only created from showBanner after the map exists.
     */
    private void hideBannerView(final ViewGroup bannerOwnerContainer, final boolean canCallBack) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Object tag = bannerOwnerContainer.getTag();
        if (tag != null && tag instanceof String) {
            String bannerId = (String) tag;
            BannerWrapper adWrapper = mWrappers.get(bannerId);
            if (adWrapper != null && !adWrapper.isBannerHidden()) {
                adWrapper.setBannerHide(true);
            }
        }
        Activity tmpGameActivity = mGameActivity.get();
        if (bannerOwnerContainer != null && tmpGameActivity != null) {
            tmpGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked again on the UI thread, because it may have changed
                    // since the call was posted.
                    if ((bannerOwnerContainer.getVisibility() == View.VISIBLE) || canCallBack) {
                        bannerOwnerContainer.clearAnimation();
                        if (bannerOwnerContainer.getChildCount() > 0) {
                            bannerOwnerContainer.getChildAt(0).clearAnimation();
                        }

                        bannerOwnerContainer.setVisibility(View.GONE);

                        if (polyProxyCallback != null) {
                            // The slot is decided by identity with the top frame, so any other
                            // container reports as the bottom banner.
                            if (bannerOwnerContainer != topFrameLayout) {
                                polyProxyCallback.onEvent(AdConstants.EVENT_BOTTOM_BANNER_HIDDEN, AdConstants.MSG_BOTTOM_BANNER_HIDDEN, "");
                            } else {
                                polyProxyCallback.onEvent(AdConstants.EVENT_TOP_BANNER_HIDDEN, AdConstants.MSG_TOP_BANNER_HIDDEN, "");
                            }
                        }

                        if (DebugFlags.isEnabled()) {
                            boolean isTop = (bannerOwnerContainer == topFrameLayout);
                            String bannerId = (tag == null || !(tag instanceof String)) ? null : (String) tag;
                            AdsLogger.log(bannerId, null, isTop ? "hide top banner" : "hide bottom banner");
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirror of hideBanner. It clears the slot's hide flag and makes an existing frame visible. No
     * event is sent, and no ad view is attached.
     */
    private void showBanner(int position, boolean canCallBack) {
        if ((position == Banner_Layout_Top && topFrameLayout != null)) {
            isHideTopBanner = false;
            if ((topFrameLayout.getVisibility() != View.VISIBLE) || canCallBack) {
                showBannerView(topFrameLayout);
            }
        } else if ((position == Banner_Layout_Bottom && bottomFrameLayout != null)) {
            isHideBottomBanner = false;
            if ((bottomFrameLayout.getVisibility() != View.VISIBLE) || canCallBack) {
                showBannerView(bottomFrameLayout);
            }
        } else if (position == Banner_Layout_Bottom) {
            isHideBottomBanner = false;
        } else if (position == Banner_Layout_Top) {
            isHideTopBanner = false;
        }
    }

    /**
     * Unhides the owning wrapper and makes the frame visible on the UI thread. The frame may still
     * be empty if no display has been attached yet.
     */
    private void showBannerView(final ViewGroup bannerOwnerContainer) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Object tag = bannerOwnerContainer.getTag();
        if (tag != null && tag instanceof String) {
            String bannerId = (String) tag;
            BannerWrapper adWrapper = mWrappers.get(bannerId);
            if (adWrapper != null && adWrapper.isBannerHidden()) {
                adWrapper.setBannerHide(false);
            }
        }

        Activity tmpGameActivity = mGameActivity.get();
        if (bannerOwnerContainer != null && mGameActivity != null) {
            tmpGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerOwnerContainer.getVisibility() == View.INVISIBLE || bannerOwnerContainer.getVisibility() == View.GONE) {
                        bannerOwnerContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * True only when FLAG_FULLSCREEN is set on the activity window's attributes.
     */
    private boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Ties one ad unit to a slot and forwards its listener calls to the manager. The manager reads
     * and writes its fields directly.
     */
    private static class BannerWrapper extends BannerAdBase implements UPBannerAdListener {
        protected interface Callback {
            void onBannerDisplayed( BannerWrapper wrapper);

            void onBannerClicked(BannerWrapper wrapper);

            boolean hasBanner(String key);
        }

        int position;
        /**
         * Set on each display and cleared by the manager once the view is attached. While true,
         * the display is still pending.
         */
        boolean isDisplayed;
        Callback callback;
        String bannerId;

        public BannerWrapper(Context context, String adUnitId) {
            super(context, adUnitId);
            setUpBannerAdListener(this);
        }

        @Override
        public void onDisplayed() {
            // Set before the callback, so the pending flag survives when the callback is not yet
            // set or the id is not in the map. showBanner can still attach the view later.
            isDisplayed = true;
            if (callback != null && callback.hasBanner(bannerId)) {
                callback.onBannerDisplayed(this);
            }
        }

        @Override
        public void onClicked() {
            // Clicks are forwarded without the hasBanner check that displays go through.
            if (callback != null) {
                callback.onBannerClicked(this);
            }
        }
    }

}
