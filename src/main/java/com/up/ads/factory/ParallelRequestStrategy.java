/*
 * Runs parallel ad loading for one bound ad configuration: `bind` splits its units into fallback
 * groups, and `preload` or `init` schedules a fill pass that loads the head unit of each active
 * group plus every extra unit. The shared load callback reacts to results. A success clears the
 * unit's retry count and may start an auction. A failure may promote a pending group, start the
 * next unit of the failed group, and schedule delayed retries. `load` picks a ready adapter
 * through four ranked sources: bid-report order, auction server ids, units matching a union name,
 * and plain list order. `show` takes the shown unit out of the bookkeeping. `bind` must run before
 * `preload`, `init`, `load` or `getKeys`, since they read `config`.
 */
package com.up.ads.factory;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.LoadListener;
import com.up.ads.adapter.core.AdType;
import com.up.ads.adapter.core.AdUnitInfo;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.mediation.loader.AdapterStore;
import com.up.ads.decode.AdConstants;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.AdViewHelper;
import com.up.ads.model.AdConfigManager;
import com.up.ads.model.AdItem;
import com.up.ads.model.InterstitialAd;
import com.up.ads.remotesync.AsyncTaskRunner;
import com.up.ads.remotesync.callback.ResultCallback;
import com.up.ads.tool.DebugLog;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParallelRequestStrategy implements AdHandler {

   /**
    * Number of groups allowed to load at once. A negative value makes every group active, and zero
    * makes none active, so only the extra units load.
    */
   private int poolSize;
   private AdItem config;
   /**
    * Maps each unit to the fallback group it was placed in by `bind`. `onFailed` uses it to find a
    * successor, and `show` uses it to clear standby state.
    */
   private Map<AdUnitInfo, AdapterGroup> groupMap = new HashMap<>();
   /**
    * Retry attempt per unit key. The entry is removed on a successful load. A value of 1 is also
    * written when a unit is started as an in-group fallback, which blocks starting it that way
    * twice.
    */
   private Map<String, Integer> retryCounts = new ConcurrentHashMap<>();
   /**
    * Units of the bound configuration. Callbacks for keys not found here are ignored, which drops
    * results that arrive for units of a previous binding.
    */
   private List<AdUnitInfo> unitList = Collections.synchronizedList(new ArrayList<AdUnitInfo>());
   /**
    * Groups whose head unit each fill pass loads. The list object also serves as the lock for
    * group bookkeeping in `bind`, `collectAdapters` and `collectNextAdapters`.
    */
   private List<AdapterGroup> activeGroups = Collections.synchronizedList(new ArrayList<AdapterGroup>());
   /**
    * Groups beyond `poolSize`, kept in config order. `onFailed` moves the first one into
    * `activeGroups`.
    */
   private List<AdapterGroup> pendingGroups = Collections.synchronizedList(new ArrayList<AdapterGroup>());
   /**
    * Keys in the order returned by the last bid report. `load` checks this list first.
    */
   private List<String> preferredNames = Collections.synchronizedList(new ArrayList<String>());
   /**
    * Request ids already handled by `sendAuctionRequest`, so repeated load events for one id run
    * the auction step once.
    */
   private List<String> auctionRequestIds = Collections.synchronizedList(new ArrayList<String>());
   /**
    * Ids filled in by the auction step. `load` uses them as its second source when more than one
    * is present.
    */
   private List<String> serverIds = Collections.synchronizedList(new ArrayList<String>());
   /**
    * Holds every unit with `extraRank` 0 or below. These units are loaded on each fill pass,
    * regardless of `poolSize`.
    */
   private AdapterGroup extraGroup;
   private AdLoadCallback<AdUnitInfo> loadCallback;
   private static AdapterStore adapterStore = AdapterStore.getInstance();
   /**
    * Static, so the count is shared by every instance. It is raised by throttled loads and retries
    * and lowered by load results, and it feeds the throttle delay in `fillUp`.
    */
   private static int pendingLoads;
   private AtomicBoolean isFilling = new AtomicBoolean(false);
   /**
    * Start time of the last fill pass that had units to load. It limits rewarded video to one pass
    * per minute.
    */
   private volatile long lastRequestTime;
   private LoadListener loadListener;
   /**
    * Wraps the fill runnable with a state flag, so callers can tell whether a delayed post is
    * still waiting and avoid posting it again.
    */
   private class ThrottledTask implements Runnable {
      private Runnable task;
      // 0 = idle, 1 = running, 2 = scheduled
      int state;

      ThrottledTask(final Runnable task) {
         this.task = task;
      }

      /**
       * Called just before a delayed post, so `isQueued` stays true until the task actually starts
       * running.
       */
      void markQueued() {
         this.state = 2;
      }

      /**
       * Any throwable from the task is printed and swallowed. The state returns to 0 afterwards,
       * so the next post is allowed.
       */
      @Override
      public void run() {
         try {
            this.state = 1;
            this.task.run();
         } catch (Throwable e) {
            e.printStackTrace();
         } finally {
            this.state = 0;
         }
      }

      /**
       * True only between `markQueued` and the start of `run`. Posts made with `postTask` in
       * `load` and `init` never mark the task, so they are never seen as queued.
       */
      boolean isQueued() {
         return 2 == this.state;
      }
   }

   private ThrottledTask loadTask;

   public ParallelRequestStrategy() {
      // The callback captures the application context, and every load and retry started from it
      // uses that context.
      if (this.loadCallback == null) {
         this.initLoadCallback(UPAdsSdk.getContext().getApplicationContext());
      }
      if (this.loadTask == null) {
         this.initFillTask();
      }
   }

   /**
    * An ordered fallback chain of units. `adapters` fixes the order, and `standbyAdapters` holds
    * units whose load was issued and that have not yet been shown.
    */
   private class AdapterGroup {
      ArrayList<AdUnitInfo> adapters;
      ArrayList<AdUnitInfo> standbyAdapters;

      private AdapterGroup() {
         this.adapters = new ArrayList<AdUnitInfo>(1);
         this.standbyAdapters = new ArrayList<AdUnitInfo>(1);
      }

      /**
       * Tries `equals` first and then falls back to a key match, so a different `AdUnitInfo`
       * instance with the same key still counts as present.
       */
      private AdUnitInfo findInList(ArrayList<AdUnitInfo> list, AdUnitInfo info) {
         int indexOf = list.indexOf(info);
         if (indexOf >= 0) {
            return list.get(indexOf);
         }
         for (AdUnitInfo item : list) {
            if (item.getKey().equals(info.getKey())) {
               return item;
            }
         }
         return null;
      }

      /**
       * With null it returns the head. Otherwise it returns the successor of the matching unit.
       * For [A, B, C], B gives C, while C or an unknown unit gives null.
       */
      AdUnitInfo nextAdapter(AdUnitInfo info) {
         if (this.adapters.size() > 0) {
            if (info == null) {
               return this.adapters.get(0);
            }
            AdUnitInfo found = this.findInList(this.adapters, info);
            int index = this.adapters.indexOf(found);
            if (index >= 0 && index + 1 < this.adapters.size()) {
               return this.adapters.get(index + 1);
            }
         }
         return null;
      }

      /**
       * Removes the standby entry that matches by `equals` or by key. Null input is ignored.
       */
      void removeStandby(AdUnitInfo info) {
         if (info != null) {
            AdUnitInfo found = this.findInList(this.standbyAdapters, info);
            if (found != null) {
               this.standbyAdapters.remove(found);
            }
         }
      }

      /**
       * Adds the unit only if no entry matches by `equals` or key, so repeated loads of one unit
       * leave a single standby entry.
       */
      void addStandby(AdUnitInfo info) {
         if (info != null) {
            AdUnitInfo found = this.findInList(this.standbyAdapters, info);
            if (found == null) {
               this.standbyAdapters.add(info);
            }
         }
      }

      void addAdapter(AdUnitInfo info) {
         this.adapters.add(info);
      }
   }

   /**
    * Units with the same positive `retryCount` value share one group, in list order. A unit with 0
    * or less gets a group of its own. Example: values 2, 0, 2 for A, B, C give groups {A, C} and
    * {B}.
    */
   private AdapterGroup getOrCreateGroup(AdUnitInfo info, Map<Integer, AdapterGroup> map) {
      AdapterGroup group;
      if (info.retryCount > 0) {
         group = map.get(info.retryCount);
         if (group == null) {
            group = new AdapterGroup();
            map.put(info.retryCount, group);
         }
      } else {
         group = new AdapterGroup();
      }
      group.addAdapter(info);
      this.groupMap.put(info, group);
      return group;
   }

   /**
    * The listener is created once and reused for every adapter passed in here, so it keeps the
    * context from the first call.
    */
   private void requestAuction(final Context context, final BaseAdAdapter baseAdAdapter) {
      if (this.loadListener == null) {
         this.loadListener = new LoadListener() {

            @Override
            public void onLoaded(final String requestId, final BaseAdAdapter adapter) {
               ParallelRequestStrategy.this.sendAuctionRequest(context, adapter, requestId);
            }

            @Override
            public void onFailed(final String requestId, final BaseAdAdapter adapter) {
               DebugLog.logWarning(config.getName() + " callAuction fail: " + "platform: " + adapter.getType() + " requestId: " + requestId);
            }
         };
      }

      baseAdAdapter.addListener(this.loadListener);
   }

   /**
    * After the auction timeout it handles each request id once. It collects the names of config
    * adapters that already appear in `auctionRequestIds`. With one name or none, the id goes
    * straight into `serverIds`. Otherwise the server response replaces `serverIds`.
    */
   private void sendAuctionRequest(final Context context, final BaseAdAdapter baseAdAdapter, final String requestId) {
      AdResourceHelper.postDelayed(new Runnable() {
         @Override
         public void run() {
            try {
               if (auctionRequestIds.contains(requestId)) {
                  return;
               }
               auctionRequestIds.add(requestId);
               ArrayList<String> names = new ArrayList<>();
               for (final AdUnitInfo info : ParallelRequestStrategy.this.config.getAdList()) {
                  final BaseAdAdapter adapter;
                  if ((adapter = adapterStore.getAdapter(info.getKey())) != null && auctionRequestIds.contains(adapter.getAdName())) {
                     names.add(adapter.getAdName());
                  }
               }
               // With at most one participant there is nothing to rank, so no server call is made.
               if (names.size() <= 1) {
                  serverIds.add(requestId);
                  return;
               }
               AsyncTaskRunner.fetchServerIds(context, names, new ResultCallback() {
                  public void handleResult(String result) {
                     try {
                        if (!TextUtils.isEmpty(result)) {
                           // The response is a JSON object whose array `d` holds the ids. An empty
                           // array clears `serverIds`, and empty strings inside it are skipped.
                           JSONArray dataArray = new JSONObject(result).getJSONArray("d");
                           if (dataArray == null || dataArray.length() == 0) {
                              serverIds.clear();
                              return;
                           }
                           serverIds.clear();
                           for (int i = 0; i < dataArray.length(); i++) {
                              String serverId = (String) dataArray.get(i);
                              if (!TextUtils.isEmpty(serverId)) {
                                 serverIds.add(serverId);
                              }
                           }
                        }
                     } catch (Throwable th) {
                     }
                  }
                  @Override
                  public void onSuccess(final Object result) {
                     handleResult((String) result);
                  }

                  @Override
                  public void onFailed(final Exception e) {
                  }
               });
            } catch (Throwable th) {
            }
         }
      }, AdAdapterRegistry.getInstance().getAuctionTimeout());
   }

   /**
    * Does nothing while offline. The unit is marked standby in its group before the load starts,
    * so bid reports list it while it loads. Thrown errors are swallowed.
    */
   private void loadAdapter(Context context, AdUnitInfo info) {
      try {
         if (info == null) {
            return;
         }
         if (Util.isNetworkAvailable(context)) {
            if (adapterStore == null) {
               adapterStore = AdapterStore.getInstance();
            }
            final AdapterGroup group = this.groupMap.get(info);
            if (group != null) {
               group.addStandby(info);
            }
            DebugLog.logInfo(this.config.getName() + ": " + "AffInfo is: " + info + "");
            adapterStore.loadAd(context, this.config, info, this.loadCallback);
         }
      } catch (Throwable th) {
      }
   }

   /**
    * Iterates over a copy of `unitList`, so the synchronized list is not read across the loop
    * while other threads change it.
    */
   private boolean containsAdapter(final String unionKey) {
      ArrayList<AdUnitInfo> infos = new ArrayList<AdUnitInfo>(unitList);
      if (infos != null) {
         for (AdUnitInfo info : infos) {
            if (info.getKey().equals(unionKey)) {
               return true;
            }
         }
      }
      return false;
   }

   private void initLoadCallback(final Context context) {
      this.loadCallback = new AdLoadCallback<AdUnitInfo>() {

         @Override
         public void onLoaded(AdUnitInfo info) {
            // A load event for a key with no adapter in the store is passed to `onFailed`. A real
            // success lowers `pendingLoads` and clears the retry count, so a later failure of this
            // unit counts as a first attempt again.
            try {
               final String unionKey = info.getKey();
               if (!containsAdapter(unionKey)) {
                  return;
               }
               BaseAdAdapter adapter = AdapterStore.getInstance().getAdapter(unionKey);
               if (adapter == null) {
                  onFailed(info, unionKey + " from loaded map is null");
                  return;
               }
               --pendingLoads;
               DebugLog.logInfo(config.getName() + ": " + "LoadCallback: " + unionKey + " onLoaded，加载成功");
               retryCounts.remove(unionKey);
               boolean preloadEnabled = (config.getAdType().equals(AdType.REWARDVIDEO) && AdConfigManager.getInstance().rewardEnabled && AdConfigManager.getInstance().rewardPreload)
                       || (config.getAdType().equals(AdType.INTERSTITIAL) && AdConfigManager.getInstance().interstitialEnabled && AdConfigManager.getInstance().interstitialPreload);
               // The auction listener is only attached when preload is on for this ad type and the
               // adapter loads automatically.
               if (preloadEnabled && adapter.isAutoLoad()) {
                  ParallelRequestStrategy.this.requestAuction(context, adapter);
               }
               adapter.fetchAd(adapter.getAdObject());
            } catch (Throwable th) {
            }
         }

         // Only runs with `autoLoadEnabled`, and only after the bid delay. It reports every
         // standby unit of the active groups with its ready flag. Only the bidding unit carries
         // its price; every other unit sends -1.
         @Override
         public void onBid(final AdUnitInfo info, final double price) {
            if (!AdConfigManager.getInstance().autoLoadEnabled) {
               return;
            }
            AdResourceHelper.postDelayed(new Runnable() {
               @Override
               public void run() {
                  try {
                     if (adapterStore == null) {
                        adapterStore = AdapterStore.getInstance();
                     }
                     // The report format is "rewarded" for rewarded video, the interstitial scene
                     // constant for interstitials, and empty for any other type.
                     String adfmt = config.getAdType().equals(AdType.REWARDVIDEO) ? "rewarded" : "";
                     adfmt = config.getAdType().equals(AdType.INTERSTITIAL) ? AdConstants.INTERSTITIAL_SCENE : adfmt;
                     Map<String, BaseAdAdapter> adapterMap = adapterStore.getAdapterMap();
                     final JSONArray bidList = new JSONArray();
                     for (AdUnitInfo unit : collectAdapters()) {
                        BaseAdAdapter adapter = adapterMap.get(unit.getKey());
                        boolean loaded = adapter != null && adapter.isAdReady();
                        double unitPrice = -1.0;
                        if (unit.getKey().equals(info.getKey())) {
                           unitPrice = price;
                        }
                        JSONObject bidItem = new JSONObject();
                        bidItem.put(AdConstants.KEY_EXTRA, unit.extraTwo);
                        bidItem.put(AdConstants.KEY_LOADED, loaded);
                        bidItem.put(AdConstants.KEY_PRICE, unitPrice);
                        bidItem.put(AdConstants.KEY_PLATFORM, unit.getKey());
                        bidList.put(bidItem);
                     }
                     AsyncTaskRunner.reportBids(adfmt, bidList.toString(), new ResultCallback() {
                        public void handleResult(final String result) {
                           try {
                              // The list is cleared before parsing, so a response that fails to
                              // parse leaves it empty. It also routes to `onFailed`, which marks
                              // the bidder not ready.
                              preferredNames.clear();
                              JSONArray priorityArray = new JSONArray(result);
                              for (int i = 0; i < priorityArray.length(); i++) {
                                 preferredNames.add(priorityArray.getString(i));
                              }
                              // The response is an ordered list of keys. If the bidding unit heads
                              // the list it is marked ready; if another key heads it, the bidding
                              // unit is marked not ready.
                              if (preferredNames != null && !preferredNames.isEmpty()) {
                                 final String topKey = preferredNames.get(0);
                                 if (!topKey.equals(info.getKey())) {
                                    adapterStore.setAdapterReady(info.getKey(), false);
                                    return;
                                 }
                                 adapterStore.setAdapterReady(topKey, true);
                              }
                           } catch (Throwable th) {
                              onFailed(new Exception(th.getMessage()));
                           }
                        }

                        @Override
                        public void onFailed(final Exception e) {
                           adapterStore.setAdapterReady(info.getKey(), false);
                        }

                        @Override
                        public void onSuccess(final Object result) {
                           handleResult((String) result);
                        }
                     });
                  } catch (Throwable th) {}
               }
            }, AdAdapterRegistry.getInstance().getBidDelay());
         }

         // Runs as a posted task. After lowering `pendingLoads` (never below zero), it may promote
         // a pending group, then may start the next unit of the failed unit's group, then may
         // schedule a retry.
         @Override
         public void onFailed(final AdUnitInfo info, final String errorMsg) {
            AdResourceHelper.postTask(new Runnable() {
               @Override
               public void run() {
                  try {
                     String unionKey = info.getKey();
                     if (!containsAdapter(unionKey)) {
                        return;
                     }
                     if (pendingLoads > 0) {
                        --pendingLoads;
                     }
                     // A unit counts as on its first attempt when it has no retry entry or an
                     // entry of 0. Only then can it trigger group promotion.
                     boolean firstAttempt = !retryCounts.containsKey(unionKey) || retryCounts.get(unionKey) == 0;
                     // Counts ready units across the whole config. Example: with `poolSize` 2 and
                     // one ready unit, the head pending group becomes active and its first unit
                     // loads. With two ready units, nothing is promoted.
                     if (poolSize > 0 && firstAttempt && pendingGroups != null && !pendingGroups.isEmpty()) {
                        int readyCount = 0;
                        ArrayList<AdUnitInfo> infos = (unitList == null) ? null : new ArrayList<>(unitList);
                        if (infos != null && !infos.isEmpty()) {
                           Map<String, BaseAdAdapter> adapterMap = adapterStore.getAdapterMap();
                           for (AdUnitInfo unit : infos) {
                              BaseAdAdapter adapter = adapterMap.get(unit.getKey());
                              if (adapter != null && adapter.isAdReady()) {
                                 ++readyCount;
                              }
                           }
                        }
                        AdapterGroup nextGroup = pendingGroups.get(0);
                        if (readyCount < poolSize && nextGroup != null) {
                           final AdUnitInfo nextUnit = nextGroup.nextAdapter(null);
                           activeGroups.add(nextGroup);
                           pendingGroups.remove(0);
                           if (nextUnit != null) {
                              AdResourceHelper.post(new Runnable() {
                                 @Override
                                 public void run() {
                                    loadAdapter(context, nextUnit);
                                 }
                              });
                           }
                        }
                     }
                     // If no unit of the failed unit's group is ready, its successor is loaded
                     // once. The retry entry of 1 written here blocks a second start, and it also
                     // makes the successor's own retries begin from attempt 1.
                     boolean hasReady = false;
                     AdapterGroup currentGroup = groupMap.get(info);
                     if (currentGroup != null && currentGroup.adapters.size() > 0) {
                        Map<String, BaseAdAdapter> adapterMap = adapterStore.getAdapterMap();
                        for (AdUnitInfo unit : currentGroup.adapters) {
                           BaseAdAdapter adapter = adapterMap.get(unit.getKey());
                           if (adapter != null && adapter.isAdReady()) {
                              hasReady = true;
                              break;
                           }
                        }
                        final AdUnitInfo nextUnit = currentGroup.nextAdapter(info);
                        if (!hasReady && nextUnit != null) {
                           String nextKey = nextUnit.getKey();
                           if (!retryCounts.containsKey(nextKey)) {
                              retryCounts.put(nextKey, 1);
                              AdResourceHelper.post(new Runnable() {
                                 @Override
                                 public void run() {
                                    loadAdapter(context, nextUnit);
                                 }
                              });
                           }
                        }
                     }
                     // A failure carrying the message "adapter_factory_return_null" is not
                     // retried.
                     if (!errorMsg.equals("adapter_factory_return_null")) {
                        scheduleRetry(context, info);
                     }
                  } catch (Throwable th) {}
               }
            });
         }
      };
   }

   /**
    * The task always resolves the SDK context when it runs, rather than one passed in.
    */
   private void initFillTask() {
      if (this.loadTask == null) {
         this.loadTask = new ThrottledTask(new Runnable() {
            @Override
            public void run() {
               fillUp(UPAdsSdk.getContext());
            }
         });
      }
   }

   /**
    * Skips the pass when the context is null, the device is offline, a limited config is outside
    * the boot scene, or rewarded video ran a pass less than 60 seconds ago. Otherwise the loads
    * run on a posted task.
    */
   private void fillUp(Context context) {
      try {
         if (context == null) {
            return;
         }
         if (!Util.isNetworkAvailable(context)) {
            return;
         }
         String scene = AdViewHelper.getCurrentScene(UPAdsSdk.getContext());
         if (config.isLimited() && !scene.equals(AdConstants.BOOT_SCENE)) {
            return;
         }
         // rewarded video is refilled at most once a minute
         if (config.getAdType().equals(AdType.REWARDVIDEO) && !(System.currentTimeMillis() - this.lastRequestTime > 60000L)) {
            return;
         }
         AdResourceHelper.post(new Runnable() {
            @Override
            public void run() {
               try {
                  // A pass already in progress makes this one return. The flag is cleared in
                  // `finally`, which also covers the early return on an empty list.
                  if (isFilling.get()) {
                     DebugLog.logDebug(config.getName() + ": fillup method is filling, return");
                     return;
                  }
                  isFilling.set(true);
                  // Only group heads and extra units are loaded here. Later units in a group are
                  // reached only through `onFailed`.
                  ArrayList<AdUnitInfo> infoList = collectNextAdapters();
                  if (infoList == null || infoList.isEmpty()) {
                     return;
                  }
                  DebugLog.logDebug(config.getName() + ": 开始请求联盟广告，" + "位于加载队列中的联盟数: " + infoList.size() + "");
                  lastRequestTime = System.currentTimeMillis();
                  int index = 0;
                  for (AdUnitInfo info : infoList) {
                     ParallelRequestStrategy.this.loadAdapter(context, info);
                     // Throttling sleeps on the posted thread between successive loads. The boot
                     // interstitial is exempt and loads its units back to back.
                     if (AdConfigManager.getInstance().throttleEnabled) {
                        if (!isBoot()) {
                           try {
                              // pendingLoads is static, so this pacing counts loads from every
                              // instance. It is raised before the delay is computed, so a lone
                              // first load sleeps 600 ms.
                              ++pendingLoads;
                              long delay = 0;
                              // Each further unit in the same pass waits 100 ms longer. Past ten
                              // outstanding loads, ((pendingLoads - 10) / 5 + 0.2) seconds are
                              // added. Example: index 2 with pendingLoads 15 gives 800 + 1200 =
                              // 2000 ms.
                              delay += index * 100 + 600;
                              if (pendingLoads > 10) {
                                 delay += (int) (((pendingLoads - 10) / 5.0f + 0.2f) * 1000.0f);
                              }
                              ++index;
                              Thread.sleep(delay);
                           } catch (Throwable th) {
                           }
                        }
                     }
                  }
               } catch (Throwable th) {
                  th.printStackTrace();
               } finally {
                  isFilling.set(false);
               }
            }
         });
      } catch (Throwable th) {
      }
   }

   /**
    * Reads the current attempt (0 when absent). While it is below the maximum, it waits
    * `getRetryDelay` for that attempt, then stores attempt + 1 and reloads. Example: maximum 3 and
    * stored 1 waits `getRetryDelay(1)` and stores 2. If the device is offline when the delay ends,
    * the retry is dropped and the count is left unchanged.
    */
   private void scheduleRetry(final Context context, final AdUnitInfo info) {
      final String unionKey = info.getKey();
      int maxRetries = AdAdapterRegistry.getInstance().getMaxRetries();
      int currentRetry = 0;
      if (retryCounts.get(unionKey) != null) {
         currentRetry = retryCounts.get(unionKey);
      }
      if (currentRetry < maxRetries) {
         long retryDelay = AdAdapterRegistry.getInstance().getRetryDelay(currentRetry);
         DebugLog.logInfo(unionKey + ": " + retryDelay + "ms后重试");
         final int nextRetry = currentRetry + 1;
         AdResourceHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
               if (Util.isNetworkAvailable(context)) {
                  retryCounts.put(unionKey, nextRetry);
                  DebugLog.logInfo(unionKey + ": 重试开始");
                  AdResourceHelper.post(new Runnable() {
                     @Override
                     public void run() {
                        loadAdapter(context, info);
                        // The counter is raised only after `loadAdapter` returns. That call
                        // returns without loading while offline, and the counter is raised anyway.
                        pendingLoads++;
                     }
                  });
               }
            }
         }, retryDelay);
      }
   }

   /**
    * True only for an `InterstitialAd` config whose unit id is "boot". That config skips
    * throttling and jitter.
    */
   private boolean isBoot() {
      return config != null
            && config instanceof InterstitialAd
            && "boot".equals(((InterstitialAd) config).getUnitId());
   }

   /**
    * Iteration holds the list's own lock, as a synchronized list requires for traversal. The
    * result feeds the bid report in `onBid`.
    */
   private ArrayList<AdUnitInfo> collectAdapters() {
      synchronized (activeGroups) {
         ArrayList<AdUnitInfo> list = new ArrayList<>();
         for (AdapterGroup group : activeGroups) {
            if (group.standbyAdapters.size() > 0) {
               list.addAll(group.standbyAdapters);
            }
         }
         return list;
      }
   }

   /**
    * Group heads are deduplicated, and then every extra unit is appended. For groups {A, B} and
    * {C} plus extra E, the result is [A, C, E].
    */
   private ArrayList<AdUnitInfo> collectNextAdapters() {
      synchronized (activeGroups) {
         ArrayList<AdUnitInfo> list = new ArrayList<>();
         for (AdapterGroup group : activeGroups) {
            final AdUnitInfo nextInfo = group.nextAdapter(null);
            if (nextInfo != null && !list.contains(nextInfo)) {
               list.add(nextInfo);
            }
         }
         if (extraGroup != null) {
            list.addAll(extraGroup.adapters);
         }
         return list;
      }
   }

   /**
    * Tries four sources in turn and tags the winner's priority: bid order gives 4, server ids give
    * 1, units whose union name equals `adapterKey` give 2, and list order gives 3. Each source
    * drops adapters that are not ready from the map it reads. When `triggerFill` is set, a fill is
    * queued afterwards, whether or not an adapter was found.
    */
   @Override
   public BaseAdAdapter load(Context context, String adapterKey, boolean triggerFill) {
      BaseAdAdapter selected = null;
      if (adapterStore == null) {
         adapterStore = AdapterStore.getInstance();
      }
      Map<String, BaseAdAdapter> adapterMap = adapterStore.getAdapterMap();
      if (adapterMap != null) {
         try {
            if (!adapterMap.isEmpty()) {
               BaseAdAdapter result = null;
               boolean useAdKey = false;
               if (!useAdKey) {
                  try {
                     if (AdConfigManager.getInstance().autoLoadEnabled) {
                        // Walks `preferredNames` in report order. The first ready adapter wins,
                        // and keys whose adapter is not ready are removed from the map.
                        ArrayList<String> readyKeys = new ArrayList<>(preferredNames);
                        if (readyKeys != null && !readyKeys.isEmpty()) {
                           String readyKey;
                           Iterator<String> itr = readyKeys.iterator();
                           while (itr.hasNext()) {
                              readyKey = itr.next();
                              BaseAdAdapter adapter = adapterMap.get(readyKey);
                              if (adapter == null) {
                                 continue;
                              }
                              if (adapter.isAdReady()) {
                                 adapter.restoreForPreload();
                                 result = adapter;
                                 break;
                              } else {
                                 adapterMap.remove(readyKey);
                              }
                           }
                        }
                        if (result != null) {
                           result.setPriority(4);
                        }
                     }
                  } catch (Throwable th) {
                     result = null;
                  }
               }
               if (result == null) {
                  try {
                     boolean preloadEnabled = (config.getAdType().equals(AdType.REWARDVIDEO) && AdConfigManager.getInstance().rewardEnabled && AdConfigManager.getInstance().rewardPreload)
                             || (config.getAdType().equals(AdType.INTERSTITIAL) && AdConfigManager.getInstance().interstitialEnabled && AdConfigManager.getInstance().interstitialPreload);
                     // Needs preload on for this type and at least two server ids. Each id is
                     // matched against adapter names. An id with no ready adapter is removed from
                     // both auction lists, so it is not tried again.
                     if (preloadEnabled && !serverIds.isEmpty() && serverIds.size() > 1) {
                        ArrayList<String> keys = new ArrayList<>(serverIds);
                        String idKey;
                        Iterator<String> iterator;
                        for (int i = 0; i < keys.size(); i++) {
                           idKey = keys.get(i);
                           iterator = adapterMap.keySet().iterator();
                           while (result == null && iterator.hasNext()) {
                              String key = iterator.next();
                              BaseAdAdapter adapter = adapterMap.get(key);
                              if (adapter != null && adapter.getAdName().equals(idKey)) {
                                 if (adapter.isAdReady()) {
                                    adapter.restoreForPreload();
                                    result = adapter;
                                    break;
                                 } else {
                                    adapterMap.remove(key);
                                    break;
                                 }
                              }
                           }
                           if (result == null) {
                              if (!auctionRequestIds.isEmpty()) {
                                 auctionRequestIds.remove(idKey);
                              }
                              if (!serverIds.isEmpty()) {
                                 serverIds.remove(idKey);
                              }
                           }
                        }
                        if (result != null) {
                           result.setPriority(1);
                        }
                     }
                  } catch (Throwable th) {
                     result = null;
                  }
               }
               if (result == null && adapterKey != null) {
                  try {
                     // Only consulted when the caller names a union. It keeps config order among
                     // the matching units.
                     ArrayList<AdUnitInfo> filtered = new ArrayList<>();
                     ArrayList<AdUnitInfo> infos = (unitList == null) ? null : new ArrayList<AdUnitInfo>(unitList);
                     if (infos != null && !infos.isEmpty()) {
                        for (AdUnitInfo info : infos) {
                           if (info.adUnionName.equals(adapterKey)) {
                              filtered.add(info);
                           }
                        }
                     }
                     if (!filtered.isEmpty()) {
                        for (AdUnitInfo info : filtered) {
                           final String infoKey = info.getKey();
                           final BaseAdAdapter adapter = adapterMap.get(infoKey);
                           if (adapter == null) {
                              continue;
                           }
                           if (adapter.isAdReady()) {
                              adapter.restoreForPreload();
                              result = adapter;
                              break;
                           } else {
                              adapterMap.remove(infoKey);
                           }
                        }
                     }
                     if (result != null) {
                        result.setPriority(2);
                     }
                  } catch (Throwable th) {
                     result = null;
                  }
               }
               try {
                  if (result == null) {
                     // The last resort: the first ready adapter in config order.
                     ArrayList<AdUnitInfo> infos = (unitList == null) ? null : new ArrayList<AdUnitInfo>(unitList);
                     if (infos != null && !infos.isEmpty()) {
                        for (AdUnitInfo info : infos) {
                           String infoKey = info.getKey();
                           BaseAdAdapter adapter = adapterMap.get(infoKey);
                           if (adapter == null) {
                              continue;
                           }
                           if (adapter.isAdReady()) {
                              adapter.restoreForPreload();
                              result = adapter;
                              break;
                           }
                           adapterMap.remove(infoKey);
                        }
                     }
                     if (result != null) {
                        result.setPriority(3);
                     }
                  }
                  selected = result;
               } catch (Throwable th) {
               }
            }
         } catch (Throwable th) {
            // Any error here yields null, but the requested fill is still queued.
            if (triggerFill) {
               if (loadTask == null) {
                  initFillTask();
               }
               // A fill still waiting from `preload`'s delayed post is left alone. Otherwise the
               // task is posted to run now.
               if (!loadTask.isQueued()) {
                  AdResourceHelper.cancel(loadTask);
                  AdResourceHelper.postTask(loadTask);
               }
            }
            return null;
         }
      }
      if (triggerFill) {
         if (loadTask == null) {
            initFillTask();
         }
         if (!loadTask.isQueued()) {
            AdResourceHelper.cancel(loadTask);
            AdResourceHelper.postTask(loadTask);
         }
      }
      return selected;
   }

   /**
    * Reports union names rather than unit keys, so several ready units of one union add a single
    * entry.
    */
   @Override
   public HashSet getKeys() {
      final ArrayList<AdUnitInfo> adList = config.getAdList();
      final HashSet keys = new HashSet();
      for (AdUnitInfo info : adList) {
         BaseAdAdapter adapter = adapterStore.getAdapter(info.getKey());
         if (adapter != null && adapter.isAdReady()) {
            keys.add(info.adUnionName);
         }
      }
      return keys;
   }

   /**
    * Queues a fill pass right away unless a delayed `preload` post is still waiting.
    */
   @Override
   public void init(Context context) {
      DebugLog.logDebug("ParallelRequestStrategy " + "load is called: " + config.getName());
      if (loadTask == null) {
         initFillTask();
      }
      if (!loadTask.isQueued()) {
         AdResourceHelper.cancel(loadTask);
         AdResourceHelper.postTask(loadTask);
      }
   }

   /**
    * Rebinding the same config object does nothing. A new config clears all bookkeeping under the
    * group lock and then rebuilds the groups from its unit list.
    */
   @Override
   public void bind(AdItem config) {
      if (this.config == config) {
         return;
      }
      this.config = config;
      isFilling.set(false);
      synchronized (activeGroups) {
         if (this.unitList != null) {
            this.unitList.clear();
         }
         activeGroups.clear();
         this.pendingGroups.clear();
         if (this.groupMap != null) {
            this.groupMap.clear();
         }
         this.retryCounts.clear();
      }
      this.extraGroup = null;
      if (this.config != null) {
         // `unitList` now refers to the list returned by the config, or to a fresh list if that is
         // null.
         this.unitList = this.config.getAdList();
         if (this.unitList == null) {
            this.unitList = new ArrayList<>();
         }
         this.poolSize = this.config.getPoolSize();
         Map<Integer, AdapterGroup> groupsByRetryCount = new HashMap<>();
         ArrayList<AdapterGroup> mainList = new ArrayList<>();
         for (AdUnitInfo unit : this.unitList) {
            AdapterGroup group = this.getOrCreateGroup(unit, groupsByRetryCount);
            // Extra units are taken out of their group. If that leaves the group empty, the unit's
            // `groupMap` entry is dropped as well, so `onFailed` finds no group for it.
            if (unit.extraRank <= 0) {
               if (this.extraGroup == null) {
                  this.extraGroup = new AdapterGroup();
               }
               this.extraGroup.addAdapter(unit);
               group.adapters.remove(unit);
               group.removeStandby(unit);
               if (group.adapters.size() == 0) {
                  this.groupMap.remove(unit);
               }
            } else if (!mainList.contains(group)) {
               mainList.add(group);
            }
         }
         synchronized (activeGroups) {
            if (mainList != null && mainList.size() > 0) {
               if (this.poolSize >= 0) {
                  if (poolSize > 0 && mainList.size() > 0) {
                     // Example: five groups with `poolSize` 2 make the first two active and the
                     // last three pending. Since the sublist start is reached only when `poolSize`
                     // is below the group count, it equals `activeCount` there.
                     int activeCount = Math.min(this.poolSize, mainList.size());
                     activeGroups.addAll(mainList.subList(0, activeCount));
                     if (activeCount < mainList.size()) {
                        this.pendingGroups = new ArrayList<>(mainList.subList(this.poolSize, mainList.size()));
                     }
                  }
               } else {
                  activeGroups.addAll(mainList);
               }
            }
         }
      } else {
         // Without a config the fill task is cancelled and dropped. `load`, `init` and `preload`
         // recreate it on their next call.
         this.poolSize = 0;
         if (this.loadTask != null) {
            AdResourceHelper.cancel(loadTask);
            this.loadTask = null;
         }
      }
   }

   /**
    * Runs as a posted task. The shown unit's adapter is removed from the store and from its
    * group's standby list, so bid reports stop listing it. A non-empty request id is removed from
    * both auction lists, so `load` will not pick it again.
    */
   @Override
   public void show(final BaseAdAdapter adapter, final String requestId) {
      AdResourceHelper.postTask(new Runnable() {
         @Override
         public void run() {
            if (adapter != null
                  && adapter.getPlacement() != null
                  && adapter.getPlacement().getKey() != null) {
               AdapterStore.getInstance().removeAdapter(adapter.getPlacement().getKey());
               AdapterGroup group = groupMap.get(adapter.getPlacement());
               if (group != null) {
                  group.removeStandby(adapter.getPlacement());
               }
            }
            if (adapter != null && !TextUtils.isEmpty(requestId)) {
               if (!auctionRequestIds.isEmpty()) {
                  auctionRequestIds.remove(requestId);
               }
               if (!serverIds.isEmpty()) {
                  serverIds.remove(requestId);
               }
            }
         }
      });
   }

   @Override
   public void preload(final Context context) {
      DebugLog.logDebug("ParallelRequestStrategy " + "preload is called: " + config.getName());
      // The delay is the remaining group delay since SDK init, never negative, plus the config's
      // own load delay. Example: group delay 5000 ms, 2000 ms since init and load delay 500 ms
      // give 3500 ms.
      long uptime = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
      long groupDelay = AdAdapterRegistry.getInstance().getGroupDelay(config.getAdType());
      long delay = Math.max(groupDelay - uptime, 0) + config.getLoadDelay();
      if (loadTask == null) {
         initFillTask();
      }
      // Without throttling, or for the boot interstitial, the task is posted once with the plain
      // delay. `markQueued` keeps `init` and `load` from posting it again in the meantime.
      if (!AdConfigManager.getInstance().throttleEnabled || this.isBoot()) {
         if (!loadTask.isQueued()) {
            AdResourceHelper.cancel(loadTask);
            loadTask.markQueued();
            AdResourceHelper.postDelayed(loadTask, delay);
         }
         return;
      }
      if (!loadTask.isQueued()) {
         AdResourceHelper.cancel(loadTask);
         // Throttled posts add random jitter: under 300 ms when the delay is at least 1 ms, and
         // under 600 ms when it is 0. `nextInt` with a bound is never negative, so `abs` leaves
         // the value unchanged.
         int jitterRange = delay >= 1 ? 300 : 600;
         long jitter = Math.abs(new Random().nextInt(jitterRange));
         loadTask.markQueued();
         AdResourceHelper.postDelayed(loadTask, delay + jitter);
      }
   }

}
