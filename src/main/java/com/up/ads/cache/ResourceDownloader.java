/*
 * Downloads a main resource package and the resource files of each ad through a DownQueue, checks
 * their md5, and places the results in the CacheDirs folders. startDownload is the entry point: it
 * keeps outstanding requests whose URLs are still in the registry config, cancels the rest, starts
 * the main package request, then queues ad files. DownQueue calls back into onDownSuccess and
 * onDownFail, which remove the request from pendingQueue and use retryQueue with a 5-second
 * delayed runnable to resubmit failures. The main package is unzipped into the resource dir and
 * its URL saved in prefs, so an unchanged URL is not fetched again.
 */
package com.up.ads.cache;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.adapter.core.AdInfo;
import com.up.ads.identity.AdResourceHelper;
import com.up.ads.identity.PrefsStore;
import com.up.ads.identity.ReportManager;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.decode.AdConstants;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.Md5Utils;
import com.up.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that downloads the main resource package (currentQuest) and each ad's resources.
 * pendingQueue holds every request created and still outstanding. retryQueue holds failed
 * requests waiting for a delayed restart.
 */
public class ResourceDownloader implements DownQueue.DownCallback {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ResourceDownloader instance;
    private int failCount = 0;
    private Map<String, ResQuest> pendingQueue;
    private DownQueue downQueue;
    /**
     * The main package request; onDownSuccess compares against it by identity to tell the package
     * from ad files.
     */
    private ResQuest currentQuest;
    /**
     * Non-null while a retry run is posted; startDelayed uses it to post at most one run, and
     * startDownload cancels it.
     */
    private Runnable delayedStart;
    private Map<String, ResQuest> retryQueue;
    private boolean unzipped;
    private int startCount = 1;

    private long lastUnzipTime;

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    /**
     * Returns null both when pendingQueue has not been created yet and when the URL is not
     * outstanding.
     */
    private ResQuest findPending(String url) {
        if (pendingQueue != null && pendingQueue.containsKey(url)) {
            return pendingQueue.get(url);
        }
        return null;
    }

    private ResQuest createRequest(String url, long fileSize, String md5, String path) {
        ResQuest request = new ResQuest();
        request.fileSize = fileSize;
        request.md5 = md5;
        request.processCallback = this;
        request.savepath = path;
        request.url = url;
        // pendingQueue must already exist; startDownload creates it before any request is built.
        pendingQueue.put(url, request);
        return request;
    }

    /**
     * Counts the attempt and queues the request only while below the registry maximum; it does not
     * start anything itself. Example: with a maximum of 3, retryTimes 2 becomes 3, which is not
     * below 3, so the request is not queued.
     */
    private void scheduleRetry(ResQuest quest) {
        quest.retryTimes++;
        if (quest.retryTimes < AdAdapterRegistry.getInstance().getMaxRetryTimes()) {
            synchronized (retryQueue) {
                if (!retryQueue.containsKey(quest.url)) {
                    retryQueue.put(quest.url, quest);
                }
            }
        }
    }

    private void enqueueDownload(String url, long fileSize, String md5) {
        // Skipped when there is no URL or the final file already exists. The download goes to the
        // mapped name plus "tmp" in the download dir, and is copied to the URL cache only after the
        // md5 check.
        if (!TextUtils.isEmpty(url) && !CacheDirs.isCached(url)) {
            String fileName = CacheDirs.toFileName(url);
            File dir = CacheDirs.getDownloadDir();
            File tempFile = new File(dir, fileName + "tmp");
            ResQuest request = createRequest(url, fileSize, md5, tempFile.getAbsolutePath());
            downQueue.addDownResQuest(request);
        }
    }

    /**
     * Moving a still-outstanding request into target hides it from the cancel pass in
     * startDownload; a URL that is not pending leaves target unchanged.
     */
    private void movePendingTo(Map<String, ResQuest> target, String url) {
        ResQuest quest = findPending(url);
        if (quest != null) {
            target.put(url, quest);
            if (pendingQueue != null) {
                pendingQueue.remove(url);
            }
        }
    }

    @Override
    public void onDownFail(Exception e, int failErr, ResQuest quest) {
        // A URL's first failure records it in retryQueue; the retry starts once nothing is
        // outstanding, here or on a later success.
        synchronized (pendingQueue) {
            pendingQueue.remove(quest.url);
        }
        ReportManager.getInstance().newEvent(AdConstants.EVENT_DOWNLOAD_FAIL).report();
        synchronized (retryQueue) {
            if (retryQueue.containsKey(quest.url)) {
                quest.retryTimes++;
                // Once the maximum is reached, the request is dropped; the next startDownload
                // builds it anew.
                if (quest.retryTimes < AdAdapterRegistry.getInstance().getMaxRetryTimes()) {
                    // The delayed run resubmits every URL in retryQueue, not only this one.
                    startDelayed();
                } else {
                    retryQueue.remove(quest.url);
                }
            } else {
                retryQueue.put(quest.url, quest);
                // While other requests are still outstanding, no run is posted here; onDownSuccess
                // posts one once pendingQueue is empty.
                if (pendingQueue.size() == 0) {
                    startDelayed();
                }
            }
        }
    }

    @Override
    public void onReceive(long completedSize, long totalLength, long speed) {
    }

    @Override
    public void onDownSuccess(ResQuest quest) {
        synchronized (pendingQueue) {
            pendingQueue.remove(quest.url);
        }
        synchronized (retryQueue) {
            if (retryQueue.containsKey(quest.url)) {
                retryQueue.remove(quest.url);
            }
        }
        if (currentQuest != quest) {
            try {
                File tempFile = new File(quest.savepath);
                // A null md5 skips verification and accepts the file as downloaded.
                if (quest.md5 == null || quest.md5.equals(Md5Utils.fileMd5(quest.savepath))) {
                    File destFile = new File(CacheDirs.getUrlCacheDir(), CacheDirs.toFileName(quest.url));
                    // The temp file is deleted only after the copy into the URL cache, so isCached
                    // turns true only for a verified file.
                    FileReadUtil.copyFile(tempFile.getAbsolutePath(), destFile.getAbsolutePath());
                    tempFile.delete();
                } else {
                    tempFile.delete();
                    // An md5 mismatch counts as a failed attempt against the same retry limit as
                    // download errors.
                    scheduleRetry(quest);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Retries start only when nothing else is outstanding, so queued failures are
            // resubmitted in one batch.
            if (pendingQueue.size() == 0 && retryQueue.size() > 0) {
                startDelayed();
            }
        } else {
            // The main resource package is unzipped into the resource dir
            ReportManager.getInstance().newEvent(AdConstants.EVENT_RESOURCE_DOWNLOADED).report();
            try {
                String md5 = Md5Utils.fileMd5(quest.savepath);
                if (quest.md5 == null || quest.md5.equals(md5)) {
                    // Clearing currentQuest before unzipping means a later success of the same
                    // request would be handled as an ad file.
                    currentQuest = null;
                    lastUnzipTime = System.currentTimeMillis();
                    unzipped = true;
                    String resPath = CacheDirs.getResourceDir().getAbsolutePath();
                    int result = UnZipper.unzip(quest.savepath, resPath);
                    // The URL is saved only on a successful unzip; otherwise the saved value is
                    // unchanged and the next startDownload can fetch the package again.
                    if (result == UnZipper.UNZIPPED) {
                        PrefsStore.putString(UpBaseSdk.getContext(), AdConstants.PREF_KEY_RESOURCE_URL, quest.url);
                    }
                } else {
                    File tempFile = new File(quest.savepath);
                    tempFile.delete();
                    scheduleRetry(quest);
                    // The delayed run is posted even when scheduleRetry did not queue the request
                    // because the limit was reached.
                    startDelayed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the download state from the current registry config. Outstanding requests for URLs
     * still in the config are carried over, all others are removed from both queues and from
     * DownQueue. The main package goes first, then each ad's three resource URLs, then the queue
     * is started.
     */
    public void startDownload() {
        AdAdapterRegistry registry = AdAdapterRegistry.getInstance();
        if (registry != null) {
            // Cancelling a posted retry run keeps it from resubmitting requests that the steps
            // below may drop.
            if (delayedStart != null) {
                AdResourceHelper.removeCallbacks(delayedStart);
                delayedStart = null;
            }
            if (retryQueue == null) {
                retryQueue = new HashMap<>();
            }
            Map<String, ResQuest> carriedOver = new HashMap<>();
            String resourceUrl = registry.getResourceUrl();
            movePendingTo(carriedOver, resourceUrl);
            ArrayList<AdInfo> adInfos = registry.getAdInfos();
            // The ad URLs are only checked when pendingQueue already exists; on the first call
            // there is nothing to carry over.
            if (adInfos != null && pendingQueue != null) {
                for (AdInfo adInfo : adInfos) {
                    movePendingTo(carriedOver, adInfo.mainResUrl);
                    movePendingTo(carriedOver, adInfo.altResUrl);
                    movePendingTo(carriedOver, adInfo.extraResUrl);
                }
            }
            // Requests no longer in the config are dropped
            if (pendingQueue != null && pendingQueue.size() > 0) {
                // Whatever is left in pendingQueue at this point has no URL in the current config.
                for (String url : pendingQueue.keySet()) {
                    synchronized (retryQueue) {
                        retryQueue.remove(url);
                    }
                    if (downQueue != null) {
                        downQueue.deleteDownResquest(url);
                    }
                }
                synchronized (pendingQueue) {
                    pendingQueue.clear();
                }
            }
            if (pendingQueue == null) {
                pendingQueue = new HashMap<>();
            }
            if (carriedOver.size() > 0) {
                synchronized (pendingQueue) {
                    pendingQueue.putAll(carriedOver);
                }
                carriedOver.clear();
            }
            if (downQueue == null) {
                downQueue = new DownQueue();
            }
            // A carried-over main request is found here, so no second one is built and the same
            // request is restarted below.
            ResQuest request = findPending(resourceUrl);
            if (request == null) {
                failCount = 0;
                String prevUrl = PrefsStore.getString(UpBaseSdk.getContext(), AdConstants.PREF_KEY_RESOURCE_URL);
                // Without a URL, or when the previously unzipped URL matches, request stays null
                // and no main download starts.
                if (!TextUtils.isEmpty(resourceUrl) && (prevUrl == null || !prevUrl.equals(resourceUrl))) {
                    File dir = CacheDirs.getDownloadDir();
                    // The current time in the name gives each attempt its own temp file.
                    File tempFile = new File(dir, AdConstants.RESOURCE_FILE_PREFIX + System.currentTimeMillis() + AdConstants.RESOURCE_FILE_SUFFIX);
                    String md5 = registry.getResourceMd5();
                    request = createRequest(resourceUrl, registry.getResourceSize(), md5, tempFile.getAbsolutePath());
                    downQueue.addDownResQuest(request);
                }
            }
            // When request is null, onDownSuccess treats every finished request as an ad file.
            currentQuest = request;
            if (request != null) {
                ReportManager.getInstance().newEvent(AdConstants.EVENT_RESOURCE_DOWNLOAD_START).report();
                downQueue.start(request);
            }
            if (adInfos != null) {
                for (AdInfo adInfo : adInfos) {
                    enqueueDownload(adInfo.mainResUrl, adInfo.mainResSize, adInfo.mainResMd5);
                    enqueueDownload(adInfo.altResUrl, adInfo.altResSize, adInfo.altResMd5);
                    enqueueDownload(adInfo.extraResUrl, adInfo.extraResSize, adInfo.extraResMd5);
                }
            }
            // Starts the rest of the queue after the main package request was started on its own.
            downQueue.start();
        }
    }

    private void startDelayed() {
        if (delayedStart == null) {
            delayedStart = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that a failure during this run can post a new delayed run.
                    delayedStart = null;
                    synchronized (retryQueue) {
                        for (String url : retryQueue.keySet()) {
                            // Entries stay in retryQueue here; they leave on success or when
                            // onDownFail reaches the retry limit.
                            downQueue.addDownResQuest(retryQueue.get(url));
                        }
                    }
                    downQueue.start();
                }
            };
            // The delay is 5000 ms.
            AdResourceHelper.postDelayed(delayedStart, 5000L);
        }
    }
}
