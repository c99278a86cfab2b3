/*
 * Uploads EventBatch objects one at a time on the inherited handler and reports each outcome to a
 * BatchListener. addItems wraps a row list in a new batch and posts flushRunnable if no flush is
 * running or scheduled. The runnable merges small unsent batches at the head, builds or reuses the
 * payload, sends it through NetUtil.send and then retries, drops or reports success. When the
 * listener is not ready the flush stops and sets waitingForNetwork, so a later connectivity
 * callback from ConnectivityMonitor restarts it.
 */
package com.up.ads.eventcache.batch;

import com.up.ads.core.eventcache.queue.EventQueue;
import com.up.ads.core.eventcache.queue.batch.BatchListener;
import com.up.ads.core.net.upload.NetUtil;
import com.up.ads.core.net.state.ConnectivityMonitor;
import com.up.ads.core.net.state.ConnectionListener;

import java.util.List;

public class EventBatchQueue extends EventQueue<EventBatch> implements ConnectionListener {
	
	private BatchListener listener;
	private int batchIdCounter;
	private boolean waitingForNetwork;
	
	public EventBatchQueue()
	{
		// Connectivity callbacks are what restart a flush that stopped for lack of network.
		ConnectivityMonitor.getInstance().addListener(this);
	}
	
	private void addBatch(EventBatch batch)
	{
		lockQueue();
		queue.add(batch);
		// Batch ids count up from 1 in the order batches are added.
		batchIdCounter += 1;
		batch.batchId = batchIdCounter;
		boolean isRunning = running;
		boolean isScheduled = scheduled;
		unlockQueue();
		if ((isRunning) || (isScheduled)) {
			return;
		}
		scheduled = true;
		// A new batch starts a flush after 50 ms unless one is already running or pending.
		handler.postDelayed(flushRunnable, 50);
	}
	
	public void scheduleFlush(int delayMillis) {
		lock();
		boolean isRunning = running;
		boolean isScheduled = scheduled;
		unlock();
		if (!isRunning && !isScheduled) {
			scheduled = true;
			handler.postDelayed(flushRunnable, delayMillis);
		}
	}
	
	private Runnable flushRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try {
			
			EventBatch nextBatch = null;
			scheduled = false;
			// Returning here still passes through finally, which clears running.
			if ((listener != null) && (!listener.isReady())) {
				waitingForNetwork = true;
				return;
			}
			waitingForNetwork = false;
	
			boolean shouldContinue = true;
			while (shouldContinue) {
				lockQueue();
				running = true;

				int size = queue.size();
				if (size <= 0) {
					shouldContinue = false;
					nextBatch = null;
					// Cleared under the lock, so a batch added from now on schedules a flush.
					running = false;
				} else {
					nextBatch = queue.get(0);

					// fold following unsent batches into the head batch, up to 50 items
					if ((nextBatch.items != null) &&
						(nextBatch.getNextIndex() == 0) &&
						(nextBatch.items.size() < 50)) {

						// Example: a 30-item head and a following unsent 25-item batch merge into
						// 55 items and the loop ends; batches already partly sent are skipped.
						int index = 1;

						while ((index < size) && (nextBatch.items.size() < 50)) {
							EventBatch candidate = queue.get(index);

							if ((candidate.items != null) &&
								(candidate.getNextIndex() == 0)) {

								nextBatch.items.addAll(candidate.items);
								queue.remove(candidate);
								size = queue.size();
							} else {
								index += 1;
							}
						}
					}
				}
				unlockQueue();

				if (nextBatch != null && nextBatch.items != null) {

					boolean isRetry = nextBatch.getAttemptCount() > 0;
					boolean hasRemaining = nextBatch.hasRemaining();

					if (isRetry || hasRemaining) {
						String payload = null;

						// A retry resends the stored chunk text; otherwise the next chunk is
						// built.
						if (!isRetry) {
							payload = nextBatch.buildItems();
						} else {
							payload = nextBatch.getItemsBuffer();
						}

						// A null payload means the batch lost its items, so it is dropped without
						// a report.
						if (payload == null) {
							lockQueue();
							queue.remove(nextBatch);
							unlockQueue();
						} else {
							boolean success = false;
							try {
								success = NetUtil.send(payload);
								// sendCount rises only when send returns without an
								// OutOfMemoryError.
								nextBatch.incrementSendCount();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

							if (!success) {

								// After three failed attempts or 128 sends the batch is reported
								// as failed, which removes it.
								if (!nextBatch.canRetry() || nextBatch.isOverLimit()) {
									notifyBatchResult(nextBatch, false);
									if ((listener != null) && (!listener.isReady())) {
										waitingForNetwork = true;
										break;
									}
								} else {

									if ((listener != null) && (!listener.isReady())) {
										// Ensures the next flush treats this batch as a retry and
										// resends the same itemsBuffer instead of building the
										// next chunk.
										if (nextBatch.getAttemptCount() == 0) {
											nextBatch.incrementAttempt();
										}
										waitingForNetwork = true;
										break;
									}

									// The loop then resends the same head batch at once.
									nextBatch.incrementAttempt();
								}

							} else {
								notifyBatchResult(nextBatch, true);
							}
						}

					} else {
						// A batch with nothing left to send and no retry pending is removed.
						lockQueue();
						queue.remove(nextBatch);
						unlockQueue();
					}
				}
			}

			} catch (Throwable thr) {
				thr.printStackTrace();
			} finally {
				lock();
				running = false;
				unlock();
			}
		}
	};
	
	/**
	 * Success clears the attempt count; the batch is removed on failure or once fully sent,
	 * otherwise it stays at the head for its next chunk.
	 */
	private void notifyBatchResult(EventBatch batch, boolean success)
	{
		if (success) {
			batch.resetAttempts();
		}

		if ((!success) || (!batch.hasRemaining())) {
			lockQueue();
			queue.remove(batch);
			unlockQueue();
		}

		if (listener != null) {
			listener.onBatchFinished(batch, success);
		}
	}

	public void setListener(BatchListener batchListener)
	{
		listener = batchListener;
	}

	@SuppressWarnings("rawtypes")
	public void addItems(List list)
	{
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		addBatch(new EventBatch(list));
	}

	@Override
	public void onConnectionChanged(boolean connected, boolean hadPreviousConnection) {
		// Only a flush that stopped waiting for the network is restarted, after 100 ms.
		if (waitingForNetwork && (connected)) {
			waitingForNetwork = false;
			scheduleFlush(100);
		}
	}
	
	public boolean hasBacklog()
	{
		// Two or more pending batches count as backlog, which pauses immediate re-polling in the
		// uploader.
		return pendingCount() >= 2;
	}

	public int size()
	{
		return queue != null ? queue.size() : 0;
	}

	public int pendingCount()
	{
		lock();
		int count = queue != null ? queue.size() : 0;
		unlock();
		return count;
	}
}
