/*
 * Queues download requests and runs at most one ResumableDownload at a time. start takes the head
 * of pending and executes it; when that download ends it calls back into onDownEnd, which starts
 * the next request unless the queue is stopped. Requests are keyed by url: a url already pending
 * is not queued twice, and a request for the url being downloaded replaces the current download's
 * request. Some accesses to pending lock on the Vector itself, while onDownEnd and isNetConnected
 * lock on the queue object.
 */
package com.up.ads.tool.down;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.ads.identity.AdViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownQueue implements DownloadEndListener {
	private Vector<ResQuest> pending = new Vector<ResQuest>(4);
	private ResumableDownload current = null;
	private boolean stopped;
	private DownloadEventHandler handler = new DownloadEventHandler();

	public interface DownCallback {
		public void onDownSuccess(ResQuest request);

		public void onDownFail(Exception e, int code, ResQuest request);

		public void onReceive(long completedSize, long totalLength, long speed);
	}

	public boolean isDowning() {
		return current != null && !current.isCancelled();
	}

	/**
	 * Throws if pending is empty, so callers check its size or isHasNext first.
	 */
	private ResQuest takeNext() {
		synchronized (pending) {
			return pending.remove(0);
		}
	}

	private void enqueue(ResQuest request) {
		try {
			if (!this.isExist(request.url)) {
				pending.add(request);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void addDownResQuest(ResQuest request) {
		if (TextUtils.isEmpty(request.url) || TextUtils.isEmpty(request.savepath)) {
			throw new IllegalArgumentException("The url or savepath is null or empty.");
		}
		// With nothing downloading, or a different url, the request goes to the pending queue.
		if (current == null || current.request == null) {
			enqueue(request);
			return;
		}
		if (!request.url.equals(current.request.url)) {
			enqueue(request);
			return;
		}
		// Same url as the running download: nothing is queued, and the running download takes the
		// new request object.
		current.request = request;
	}

	public void deleteDownResquest(String url) {
		try {
			int size = pending.size();
			if (size > 0) {
				// Matches are gathered first and removed afterwards, so pending is not modified
				// while it is being iterated. Every pending entry with that url goes.
				List<ResQuest> arr = new ArrayList<ResQuest>(2);
				for (ResQuest q : pending) {
					if(q!=null&&q.url!=null&&q.url.equals(url)){
						arr.add(q);
					}
				}
				if (arr.size() > 0) {
					pending.removeAll(arr);
				}
			}
			// 如果要删除的是当前下载的任务
			if (current != null && current.request != null && url.equals(current.request.url)) {
				current.cancelTask();
				current = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public boolean isExist(String url) {
		boolean found = false;
		// The scan runs from the tail and stops at the first entry whose url is equal.
		for(int i=pending.size()-1;i>=0;i--) {
			ResQuest q = pending.get(i);
			if (q != null && q.url != null && q.url.equals(url)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean isHasNext() {
		boolean hasNext = false;
		int count = 0;
		synchronized (pending) {
			count = pending.size();
			if (count > 0) {
				hasNext = true;
			}
		}
		return hasNext;
	}

	@Override
	public synchronized void onDownEnd() {
		// current is cleared first, so isDowning reports false when nothing follows.
		current = null;
		if (!stopped && isHasNext()) {
			current = new ResumableDownload(this.takeNext());
			current.endListener = this;
			current.handler = handler;
			current.execute();
		}
	}

	public boolean isStoped() {
		return stopped;
	}

	public void pause() {
		// pause keeps both the pending list and current, so resume can execute the same download
		// again.
		if (!stopped) {
			stopped = true;
			if (current != null) {
				current.pause();
			}
		}
	}

	public void resume() {
		// Acts when paused or idle. With no current download it falls back to start; otherwise it
		// executes the paused one again.
		if (stopped || current == null) {
			stopped = false;
			if (current == null) {
				this.start();
			} else {
				current.execute();
			}
		}
	}

	public void start() {
		int count = 0;
		synchronized (pending) {
			count = pending.size();
		}
		// When idle with an empty queue, it returns without changing the stopped flag.
		if (count <= 0 && current == null) {
			return;
		}
		stopped = false;
		if (current == null) {
			if (count > 0) {
				current = new ResumableDownload(this.takeNext());
				current.endListener = this;
				current.handler = handler;
				current.execute();
			}
		} else {
			// An existing download is restarted only if it was cancelled; one that is still
			// running is left alone.
			if (current.isCancelled()) {
				current.endListener = this;
				current.handler = handler;
				current.start();
			}
		}
	}

	public void start(ResQuest newRequest) {
		addDownResQuest(newRequest);
		start();
	}

	public void stop() {
		// Unlike pause, stop cancels the running download and drops every pending request.
		if (!stopped) {
			stopped = true;
			if (current != null) {
				current.cancelTask();
			}
			pending.clear();
		}
	}

	@Override
	public synchronized boolean isNetConnected() {
		return AdViewHelper.isNetworkConnected(UpBaseSdk.getContext());
	}
}
