/*
 * Keeps a rotating pool of banner network adapters for one placement and shows one of them inside
 * a RelativeLayout container. Initialisation reads the placement config, fills the pool by walking
 * the configured ad units in order, and starts the pool's loads after the ad type's load timeout.
 * Loads wait on network state. The first success either shows the adapter at once or starts a
 * fixed-rate timer. Each timer tick shows a loaded adapter, takes it out of the pool, refills the
 * pool and loads again. Failures also refill the pool and are counted per network, and a network
 * with ten straight failures is skipped for 30 minutes.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.adapter.network.BannerLoadListener;
import com.up.ads.adapter.network.AdapterFactory;
import com.up.ads.adapter.network.AdapterListener;
import com.up.ads.adapter.network.banner.BannerAdapterBase;
import com.up.ads.config.HttpConstants;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.ReportManager;
import com.up.ads.model.AdConfigManager;
import com.up.ads.model.BannerAd;
import com.up.ads.model.ConfigListener;
import com.up.ads.model.NetworkListener;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.debug.AdsLogger;
import com.up.ads.debug.DebugFlags;
import com.up.ads.decode.AdConstants;
import com.up.ads.tool.DebugLog;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply getAdType, which picks the config key, the reported ad type name and the first
 * load delay.
 */
abstract class BaseBannerAd implements NetworkListener {

	/**
	 * Runs only the rotation task from startTimer; destroy shuts it down and sets it to null, and
	 * startTimer creates a new one when it is null.
	 */
	private ScheduledThreadPoolExecutor mScheduledThread = new ScheduledThreadPoolExecutor(1);
    /**
     * The container layout and every adapter are built from this context, so they get null once
     * the context has been collected.
     */
    private WeakReference<Context> mContext;
    private RelativeLayout mParentView;
    private BannerAd mConfig;

    private String mPlacement;
	/**
	 * Target pool size: the config pool size, capped at the number of configured units; for
	 * example, pool size 5 with 3 units gives 3.
	 */
	private int mInitNumber;
	/**
	 * Only the first successful load chooses between a direct show and the timer; nothing here
	 * sets it back to true, so later loads start neither.
	 */
	private boolean mFirstLoaded = true;

	/**
	 * Configured units in config order; mNextLoadIndex walks through it cyclically.
	 */
	private ArrayList<AdUnitInfo> mAllAffInfos = new ArrayList<>();
    //待加载或已加载好的 banner 适配器
	private List<BannerAdapterBase> mBannerList = Collections.synchronizedList(new ArrayList<BannerAdapterBase>());
    /**一个banner广告在加载成功前，失败的次数，加载成功后清零*/
	private Map<String, Integer> mFailedMap = new ConcurrentHashMap<>();
	/** 累计失败10次的联盟，将接下来30分钟内不再尝试加载 */
	private Map<String, Long> mResumeLoadMap = new ConcurrentHashMap<>();

    private UPBannerAdListener mUpBannerAdListener;
	/**
	 * Bounds one fillBannerList pass to at most as many steps as there are configured units; reset
	 * to 0 before each pass.
	 */
	private int mRecursionCount;
	/**
	 * True only while a load is blocked because no network is available at all, as opposed to
	 * blocked by the network restriction.
	 */
	private boolean isWaitNetworkAvailable;
	/**
	 * Prevents registering this object as a network listener more than once while a load waits.
	 */
	private boolean isAddNetworkListener;
	private BannerAdapterBase mCurrentBanner;
	/**
	 * Index into mAllAffInfos of the next unit fillBannerList will try; wraps to 0 after the last
	 * entry.
	 */
	private int mNextLoadIndex;
	private boolean isBannerHidden;

	private Runnable mLoadRunnable = new Runnable() {

		@Override
		public void run() {
			// Throwables are swallowed so a failing load pass cannot escape into the thread that
			// posted it.
			try {
				loadBannerList();
			} catch (Throwable e) {
			}
		}
	};

	protected BaseBannerAd(final Activity activity, String placement) {
		if (activity == null){
            throw new IllegalArgumentException("activity is null");
        }
		mContext = new WeakReference<>(activity);
		mPlacement = placement;

		initBannerAd();
	}

    protected BaseBannerAd(final Context context, String placement) {
        if(context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // A non-Activity context is replaced by the SDK context, so adapters and views are never
        // built from a short-lived service or receiver context.
        Context hostContext = context instanceof Activity ? context : UPAdsSdk.getContext();
        mContext = new WeakReference<>(hostContext);
        mPlacement = placement;

        initBannerAd();
    }

	public void destroy() {
		// Teardown runs as a posted task, so it is ordered after earlier posted show or load
		// tasks.
		AdResourceHelper.post(new Runnable() {

			@Override
			public void run() {

				if(mCurrentBanner != null) {
					mCurrentBanner.destroy();
					mCurrentBanner = null;
				}

				// The pool and a wait for the network end with the banner.
				isAddNetworkListener = false;
				AdConfigManager.getInstance().removeNetworkListener(BaseBannerAd.this);
				synchronized (mBannerList) {
					for (BannerAdapterBase adapter : mBannerList) {
						adapter.destroy();
					}
					mBannerList.clear();
				}

				if(mScheduledThread != null) {
                    mScheduledThread.shutdown();
                    mScheduledThread = null;
                }
			}
		});
	}

	public abstract AdType getAdType();
	
	/**
	 * Creates the container lazily and keeps it hidden while within the config's show delay since
	 * SDK init; for example, a 5000 ms delay and init 3000 ms ago gives GONE.
	 */
	public View getBannerView() {
		if(mParentView == null) {
			mParentView = new RelativeLayout(mContext.get());
		}
		
		try {
			if (mConfig == null) {
				// No config yet (still waiting for a config update), so an empty hidden container
				// is returned.
				mParentView.setVisibility(View.GONE);
				return mParentView;
			}
			if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < mConfig.getAdItem().getShowDelay()) {
				mParentView.setVisibility(View.GONE);
			}else{
				mParentView.setVisibility(View.VISIBLE);
			}
		} catch (Throwable t) {
		}
		
		return mParentView;
	}

	public boolean isBannerHidden() {
		return isBannerHidden;
	}

	@Override
	public void onNetworkChanged(boolean connected, boolean isConnectedToWifi) {
		// Disconnect events are ignored; the listener stays registered until a connected event
		// restarts loading.
		if (connected) {

			// Not waiting means loading was blocked by the network restriction, so only a wifi
			// connection restarts it; another connection keeps the listener waiting. Once loading
			// restarts, the listener is removed.
			if(!isWaitNetworkAvailable) { // 未在等待网络恢复
				if(isConnectedToWifi) {
					AdResourceHelper.postDelayed(mLoadRunnable, 300);
				} else {
					return;
				}
			} else {
				isWaitNetworkAvailable = false;
				AdResourceHelper.postDelayed(mLoadRunnable, 300);
			}

			isAddNetworkListener = false;
			AdConfigManager.getInstance().removeNetworkListener(this);
		}
	}

    public void setBannerHide(boolean hide) {
		this.isBannerHidden = hide;
	}

    public void setUpBannerAdListener(UPBannerAdListener bannerAdListener) {
		mUpBannerAdListener = bannerAdListener;
	}

    /**
     * Matches by network name only, so two units from the same network count as one entry.
     */
    private boolean bannerAlreadyInList(String networkName) {
        for(BannerAdapterBase banner : mBannerList) {
            if(banner.getNetworkName().equals(networkName)) {
                return true;
            }
        }

        return false;
    }

    private void createBannerConfigListener() {
        // Each call registers another listener; a config update re-runs the whole initialisation
        // for this placement.
        AdConfigManager.getInstance().addConfigListener(new ConfigListener() {
            @Override
            public void onConfigUpdated() {
                initBannerAd();
            }
        });
    }

	private void initBannerAd() {
		try {
			if(!AdConfigManager.useDefaultPlacement) {
				// Config key is the ad type, an underscore, then the placement; in
				// default-placement mode the placement itself is overwritten so reports use the
				// default.
				mConfig = AdConfigManager.getInstance().getBannerConfig(getAdType()+"_"+mPlacement);
			}else{
				mConfig = AdConfigManager.getInstance().getBannerConfig(getAdType()+"_"+AdConstants.DEFAULT_PLACEMENT);
				mPlacement = AdConstants.DEFAULT_PLACEMENT;
			}

            // SDK中没有该config时，等配置更新后重新初始化
            if(mConfig == null) {
                Map<String, String> params = new HashMap<>();
                String adTypeName = getAdType() == AdType.BANNER ? AdConstants.AD_TYPE_BANNER : AdConstants.AD_TYPE_OTHER;
                params.put(AdConstants.KEY_AD_TYPE, adTypeName);
                params.put(AdConstants.KEY_PLACEMENT, mPlacement);
                ReportManager.getInstance().setEventName(AdConstants.EVENT_CONFIG_MISSING).addParamsMap(params).send();

                DebugLog.warn("横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试");
                createBannerConfigListener();

                if(DebugFlags.isDebugEnabled()) {
                    AdsLogger.log(mPlacement, null, AdConstants.MSG_CONFIG_MISSING, null);
                }

                return;
            }

			// Re-initialisation rebuilds the unit list from the current config rather than
			// appending to the old one.
			mAllAffInfos.clear();
			mAllAffInfos.addAll(mConfig.getAdList());
			
			mInitNumber = mConfig.getPoolSize();
			if(mInitNumber > mAllAffInfos.size()) {
				mInitNumber = mAllAffInfos.size();
			}
			
			// The pool is emptied and the index and recursion counter reset, so the new pool
			// starts from the first configured unit.
			mBannerList.clear();

			mNextLoadIndex = 0;
			mRecursionCount = 0;
			fillBannerList();
			
			if(mParentView == null) {
				mParentView = new RelativeLayout(mContext.get());
			}

			// fillBannerList only creates adapters. Their first loads start when mLoadRunnable runs
			// after the ad type's load timeout.
			AdResourceHelper.postDelayed(mLoadRunnable, AdAdapterRegistry.getInstance().getLoadTimeout(getAdType()));
		} catch (Throwable t) {

            if(DebugFlags.isDebugEnabled()) {
                AdsLogger.log(mPlacement, null, AdConstants.MSG_INIT_ERROR+t, null);
            }

			DebugLog.warn("横幅广告位"+mPlacement+"初始化发生错误，请稍后重试");
		}
	}

	/**
	 * A load starts only for an idle adapter. With the network restriction on and a current
	 * network name other than NETWORK_ANY, it registers for network changes and returns. With no
	 * network, it also sets the wait flag and returns.
	 */
	private void loadBanner(final BannerAdapterBase adapter) {

        if (adapter.isLoaded() || adapter.isLoading()) {
            return;
        }

        if(Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            String networkName = Util.getNetworkSubTypeName(UPAdsSdk.getContext());
            if(mConfig.isNetworkRestricted() && !networkName.equals(AdConstants.NETWORK_ANY)) {
                if(!isAddNetworkListener) {
                    isAddNetworkListener = true;
                    AdConfigManager.getInstance().addNetworkListener(this);
                }
                return;
            }
        }else{
            isWaitNetworkAvailable = true;
            if(!isAddNetworkListener) {
                isAddNetworkListener = true;
                AdConfigManager.getInstance().addNetworkListener(this);
            }
            return;
        }

		// The adapter load and all callback handling run through runAsync, not on the caller's
		// thread.
		AdResourceHelper.runAsync(new Runnable() {

			@Override
			public void run() {

				BannerLoadListener adapterConfig = new BannerLoadListener() {

					@Override
					public void onAdLoaded() {
						try {

                            if(DebugFlags.isDebugEnabled()) {
                                AdUnitInfo info = adapter.getAdInfo();
                                AdsLogger.logInfo(mPlacement, info.unitId, AdConstants.MSG_FIRST_LOADED+mFirstLoaded+", mInitNumber:"+mInitNumber, null);
                            }

							DebugLog.debug("BannerAd: "+mPlacement+": onLoaded "+adapter.getAdInfo().adUnionName);
							if (mFirstLoaded) {
								mFirstLoaded = false;
								// 池中不足两个时直接展示，否则交给定时器轮换展示
								if (mInitNumber < 2) {
									showAdView(adapter);
								} else {
									startTimer();
								}
							}

							updateFailedCount(adapter.getAdInfo().adUnionName, true);
						} catch (Throwable t) {
						}
					}

					@Override
					public void onAdFailed(String message) {

						try {

							if(DebugFlags.isDebugEnabled()) {
								AdUnitInfo info = adapter.getAdInfo();
								AdsLogger.log(mPlacement, info.unitId, AdConstants.MSG_LOAD_ERROR+message, null);
							}

							DebugLog.error("BannerAd: "+mPlacement+": onError "+adapter.getAdInfo().adUnionName+", message is "+message);
							
							// 发生错误后，就从正在加载队列中剔除
							
							mBannerList.remove(adapter);
							mRecursionCount = 0;
							fillBannerList();
							loadBannerList();

							// A failure raises this network's count toward the ten-failure
							// suspension that fillBannerList checks.
							updateFailedCount(adapter.getAdInfo().adUnionName, false);
						} catch (Throwable t) {

						}
					}
				};

				try {

					DebugLog.debug("BannerAd: "+mPlacement+"，联盟"+adapter.getAdInfo().adUnionName+ "开始加载");
					adapter.load(adapterConfig);

					if(DebugFlags.isDebugEnabled()) {
						AdUnitInfo info = adapter.getAdInfo();
						AdsLogger.logDetail(mPlacement, info.unitId, AdConstants.MSG_INIT_NUMBER+mInitNumber+AdConstants.MSG_BANNER_LIST_SIZE+ mBannerList.size()+", affinfo size:"+mAllAffInfos.size(), null);
					}
				} catch (Throwable t) {

					// An exception from load is routed through the same onAdFailed path, so the pool
					// is refilled as for a normal failure.
					adapter.stopLoading();
					adapterConfig.onAdFailed(t.getMessage());

					if(DebugFlags.isDebugEnabled()) {
						AdUnitInfo info = adapter.getAdInfo();
						AdsLogger.log(mPlacement, info.unitId, AdConstants.MSG_LOAD_EXCEPTION+t, null);
					}
				}
			}
		});
	}

	private void loadBannerList() {
		// The pool is locked for the whole loop because iterating a synchronizedList needs manual
		// locking against concurrent add and remove.
		synchronized (mBannerList) {
			for (BannerAdapterBase adapter : mBannerList) {
				if (adapter == null) {
					continue;
				}

				loadBanner(adapter);
			}
		}
	}

	private void showAdView(final BannerAdapterBase adapter) {
		// The view swap runs as a posted task. The previous banner is destroyed before the new
		// adapter becomes current, so only one banner view is live in the container.
		AdResourceHelper.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mParentView != null) {
						mParentView.removeAllViews();
						
						if (mCurrentBanner != null) {
							mCurrentBanner.destroy();
						}
						
						mCurrentBanner = adapter;

						RelativeLayout.LayoutParams reLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						reLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						mParentView.addView(adapter.getView(), reLayoutParams);

						// During the show delay the banner is attached but hidden, and neither the
						// display callback nor the show report fires.
						if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < mConfig.getAdItem().getShowDelay()) {
							mParentView.setVisibility(View.GONE);
						} else {
							mParentView.setVisibility(View.VISIBLE);
							if (mUpBannerAdListener != null) {
								mUpBannerAdListener.onDisplayed();
							}

							if(DebugFlags.isDebugEnabled()) {
								AdUnitInfo info = adapter.getAdInfo();
								AdsLogger.logShown(mPlacement, info.unitId, AdConstants.MSG_SHOW_INIT_NUMBER+mInitNumber, null);
							}

                            // 展示上报
                            try {
                                Map<String, String> params = new HashMap<>();
                                if(adapter != null && adapter.getAdInfo() != null && adapter.getAdInfo().unitId != null) {
                                    params.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(adapter.getAdInfo().unitId, HttpConstants.CHARSET));
                                }
                                params.put(AdConstants.KEY_PLACEMENT, mPlacement);
                                ReportManager.getInstance().setEventName(AdConstants.EVENT_BANNER_SHOW).addParamsMap(params).send();
                            }catch(Throwable t){}
						}
					}
				} catch (Throwable t) {
				}
			}
		});
	}

	/**
	 * Success resets the network's count to 0 and failure adds one; for example, a count of 9 plus
	 * one failure gives 10, which makes the next fillBannerList skip that network.
	 */
	private void updateFailedCount(String adName, boolean success) {
		if(!success) {
			int count = 0;
			if(mFailedMap.containsKey(adName)) {
				count = mFailedMap.get(adName);
			}
			
			mFailedMap.put(adName, ++count);
		}else {
			mFailedMap.put(adName, 0);
		}
	}

	/**
	 * Cyclic advance; with 3 units, index 2 moves to 3, which exceeds 2, so it wraps to 0.
	 */
	private void upNextLoadIndex() {
		++mNextLoadIndex;
		if(mNextLoadIndex > mAllAffInfos.size() - 1) {
			mNextLoadIndex = 0;
		}
	}

	/**
	 * Recursively adds adapters until the pool reaches mInitNumber or one full pass over the units
	 * is done. For example, with 3 units and mInitNumber 2, units 0 and 1 are added and the index
	 * is left at 2.
	 */
	void fillBannerList() {
		if(mBannerList.size()>=mInitNumber ) {
			return;
		}
		
		if(mRecursionCount>=mAllAffInfos.size()) {
			return;
		}
		
		AdUnitInfo info = mAllAffInfos.get(mNextLoadIndex);
		
		BannerAdapterBase adapter = AdapterFactory.createAdapter(mContext.get(), info.adUnionName);
		
		// No adapter for this network name; skip to the next unit, and the skip still counts
		// toward the pass limit.
		if (adapter == null) {
			upNextLoadIndex();
			mRecursionCount++;
			fillBannerList();
			return;
		}

		// After ten failures the first check records a resume time 30 minutes ahead and skips the
		// unit. Once that time passes, the entry is dropped, the count is reset to 0 and the unit
		// is used again.
		if(mFailedMap.containsKey(info.adUnionName) && mFailedMap.get(info.adUnionName) >= 10) {

			if(mResumeLoadMap.containsKey(info.adUnionName) && System.currentTimeMillis() > mResumeLoadMap.get(info.adUnionName)) {
				mResumeLoadMap.remove(info.adUnionName);
				mFailedMap.put(info.adUnionName, 0);
			}else{
				// 如果该联盟进入限制期限，则获取下一个联盟
				if(!mResumeLoadMap.containsKey(info.adUnionName)) {
					// 建立联盟过期时间
					// 30分钟内不再尝试加载该联盟
					mResumeLoadMap.put(info.adUnionName, System.currentTimeMillis()+30*60*1000);
				}
				upNextLoadIndex();
				mRecursionCount++;
				fillBannerList();
				return;
			}
		}

		adapter.setPlacement(info);
		adapter.setAdType(getAdType());
		
		adapter.setListener(new AdapterListener() {
			@Override
			public void onAdClicked() {
				try {
					if (mUpBannerAdListener != null) {
                        mUpBannerAdListener.onClicked();
                    }

					if(DebugFlags.isDebugEnabled()) {
						AdUnitInfo info = adapter.getAdInfo();
						AdsLogger.logClicked(mPlacement, info.unitId, AdConstants.MSG_CLICK + (mUpBannerAdListener != null), null);
					}

                    Map<String, String> params = new HashMap<>();
                    if(adapter != null && adapter.getAdInfo() != null && adapter.getAdInfo().unitId != null) {
                        params.put(AdConstants.KEY_UNIT_ID, URLEncoder.encode(adapter.getAdInfo().unitId, HttpConstants.CHARSET));
                    }
                    params.put(AdConstants.KEY_PLACEMENT, mPlacement);
                    ReportManager.getInstance().setEventName(AdConstants.EVENT_BANNER_CLICK).addParamsMap(params).send();
				} catch (Throwable t) {
				}
			}
		});

		// The adapter only joins the pool here; its load is started later by loadBannerList.
		mBannerList.add(adapter);
		upNextLoadIndex();
		mRecursionCount++;
		fillBannerList();
	}

	void startTimer() {
        // After destroy the executor is null, so a new one is created here.
        if(mScheduledThread == null) {
            mScheduledThread = new ScheduledThreadPoolExecutor(1);
        }

        try {
            // First tick runs immediately, then every config timeout seconds. A tick while hidden
            // does nothing.
            mScheduledThread.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!isBannerHidden) {
                            BannerAdapterBase adapter = null;
                            for (int i = 0; i < mBannerList.size(); i++) {
                                adapter = mBannerList.get(i);
                                if (adapter != null && adapter.isLoaded()) {
                                    showAdView(adapter);
                                    break;
                                }
                                adapter = null;
                            }

                            // No loaded adapter in the pool means nothing was shown this tick, so
                            // the pool is left unchanged.
                            if (adapter == null || !adapter.isLoaded()) {
                                return;
                            }

                            // The shown adapter leaves the pool but stays as mCurrentBanner, so
                            // the refill loads a replacement for the next tick.
                            mBannerList.remove(adapter);
                            mRecursionCount = 0;
                            fillBannerList();
                            loadBannerList();
                        }
                    } catch (Throwable t) {
                    }
                }
            }, 0, mConfig.getTimeout(), TimeUnit.SECONDS);
        }catch (Throwable t) {
        }
	}
}
