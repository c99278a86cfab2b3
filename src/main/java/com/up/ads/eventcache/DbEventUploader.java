/*
 * Pulls cached event rows out of an SQLite table and hands them to an EventBatchQueue for upload,
 * then deletes or re-times the rows when each batch reports back. Each enqueueEvent call adds a
 * CacheEvent trigger to the inherited queue and posts queryRunnable on the handler when no run is
 * active or pending. The runnable drains triggers and asks the DbSession to run processDatabase,
 * which trims and counts eligible rows, marks a page of up to 200 and passes it to the batch
 * queue. The batch queue's onBatchFinished callback updates those rows and may start another
 * round, while the running and scheduled flags, changed under lock, keep one drain loop at a time.
 */
package com.up.ads.eventcache;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.core.eventcache.queue.batch.BatchListener;
import com.up.ads.eventcache.batch.EventBatch;
import com.up.ads.eventcache.batch.EventBatchQueue;
import com.up.ads.core.storage.request.DbCallback;
import com.up.ads.core.storage.request.DbRequest;
import com.up.ads.core.storage.cursor.DbCursor;
import com.up.ads.core.eventcache.DbSession;
import com.up.ads.core.eventcache.EventChannel;
import com.up.ads.core.eventcache.queue.EventQueue;
import com.up.ads.core.config.debug.Config;
import com.up.ads.core.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbEventUploader extends EventQueue<CacheEvent> implements BatchListener, EventChannel {

	/**
	 * True when the last page left eligible rows behind; onBatchFinished and processDatabase use
	 * it to decide whether to poll again.
	 */
	private boolean moreRemaining;
	/**
	 * Time of the last query request; a trigger whose timestamp lies within 20 of it is dropped
	 * instead of starting another query.
	 */
	private long lastRunTime;
	private EventBatchQueue batchQueue;
	/**
	 * Once true it is never rechecked, so later runs skip asking the session.
	 */
	private boolean hasUserId;
	/**
	 * Set when the user id check failed, so later runs stay blocked without asking again until
	 * resume clears it.
	 */
	private boolean userIdRequested;
	/**
	 * Counts passes that reached the row count; its value before the increment drives the
	 * every-5th and every-10th cleanup.
	 */
	private int operationCount;
	private DbSession dbSession;


	/**
	 * Registering as listener routes every batch outcome back to onBatchFinished.
	 */
	public DbEventUploader()
	{
		batchQueue = new EventBatchQueue();
		batchQueue.setListener(this);
	}

	private Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing scheduled and setting running together under the lock means an enqueue
			// during this run only adds a trigger and posts nothing.
			lock();
			scheduled = false;
			running = true;

			unlock();

			try {
			boolean canRun = true;

			// queries wait until a user id is available
			if (dbSession != null) {
				if (!hasUserId) {
					if (!userIdRequested) {
						// While blocked, triggers stay in the queue and are drained by the run
						// that resume starts.
						hasUserId = dbSession.hasUserId();
					}
					if (!hasUserId) {
						canRun = false;
						userIdRequested = true;
						if (Config.debug) {
							Logger.log("tryExeQueryRequest, userid，未获取");
						}
					}
				}
			}

			while (canRun) {
				lock();

				CacheEvent event;
				int size = queue.size();

				// Clearing running is what lets the next enqueueEvent post a new run.
				if (size <= 0) {
					canRun = false;
					// Cleared under the lock, so a request enqueued from now on schedules a run.
					running = false;

					event = null;
				} else {
					event = queue.remove(0);
				}

				unlock();

				if (event != null) {
					// Example: lastRunTime 1000 and timestamp 1010 differ by 10, so the trigger is
					// discarded; timestamp 1025 starts a query.
					if (lastRunTime <= 0 || 
							event.timestamp <= 0 ||
						Math.abs(event.timestamp - lastRunTime) >= 20) {

						if (dbSession == null) {
							if (Config.debug) {
								Logger.log("tryExeQueryRequest, 未设置_dbSessionCallback，无法查询发送数据");
							}

							// The trigger is lost, but the loop keeps draining the rest.
							continue;
						}

						lastRunTime = System.currentTimeMillis();

						// processDatabase runs inside the session's database request; anything it
						// throws is printed and swallowed there.
						dbSession.runQuery(new DbCallback() {

							@Override
							public void onExecute(DbRequest request, SQLiteDatabase db) {
								try {
									processDatabase(db);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onCursor(DbRequest request, DbCursor cursor) {
							}

							@Override
							public void onFinished(DbRequest request, boolean execResult) {
							}
						}, null);
					}
				}
			}
			} finally {
			// Clears running even when the loop throws, so later enqueues can still schedule a
			// run.
			lock();
			running = false;
			unlock();
			}
		}
	};

	@Override
	public void enqueueEvent() {
		// Back pressure: once the batch queue holds 17 or more batches the trigger is not added at
		// all.
		if (batchQueue == null || batchQueue.size() <= 16) {
			lockQueue();
			queue.add(CacheEvent.create());
			// Flags are read and scheduled is set under the same lock, so exactly one racing
			// caller posts the runnable.
			boolean _running = running;
			boolean _scheduled = scheduled;
			if (!_running && !_scheduled) {
				scheduled = true;
			}
			unlockQueue();

			if (!_running && !_scheduled) {
				handler.postDelayed(queryRunnable, 10);
			}
		}
	}

	/**
	 * Steps run in order: periodic cleanup, count of eligible rows, optional overflow trim, then
	 * one page fetched, marked and queued.
	 */
	void processDatabase(SQLiteDatabase db) {
		if (db != null) {
			int num;
			// every 10th run trims the table down to 6000 rows
			boolean pruneOverflow = operationCount % 10 == 0;
			// Counts 0, 5, 10 and so on match, so the first pass also runs this delete.
			if (operationCount % 5 == 0) {
				db.execSQL(AdIdRegistry.DELETE_FROM + AdIdRegistry.TABLE
						+ " WHERE extra_int > 16");
			}
			long now = System.currentTimeMillis();
			// Built once from now and reused by the count, the overflow select and the page
			// select, so all three use the same failtime cutoff.
			String whereClause = AdIdRegistry.WHERE_FAILTIME + now + "-failtime>20*1000)";
			String countSql = AdIdRegistry.SELECT_COUNT + AdIdRegistry.TABLE
					+ whereClause;
			DbCursor countCursor = new DbCursor();
			countCursor.setCursor(db.rawQuery(countSql, null));
			// An empty result counts as zero eligible rows, which skips everything after the trim.
			if (!countCursor.hasRows()) {
				num = 0;
			} else {
				countCursor.moveToFirst();
				num = countCursor.getInt(0, 0);
			}
			countCursor.close();
			this.operationCount += 1;

			if ((pruneOverflow) && (num > 6000)) {
				// Example: 6250 eligible rows gives 250, so the 250 with the lowest level and then
				// the oldest date are deleted.
				int count = num - 6000;
				String orderClause = " ORDER  BY level ASC, date ASC LIMIT " + count
						+ " OFFSET 0 ";
				String selectOverflow = "SELECT id FROM " + AdIdRegistry.TABLE + whereClause
						+ orderClause;
				db.execSQL(AdIdRegistry.DELETE_FROM + AdIdRegistry.TABLE
						+ " WHERE ID in (" + selectOverflow + ")");
				// This recount has no where clause, so num afterwards counts every row in the
				// table, not only eligible ones.
				String recountSql = AdIdRegistry.SELECT_COUNT + AdIdRegistry.TABLE;
				DbCursor recountCursor = new DbCursor();
				recountCursor.setCursor(db.rawQuery(recountSql, null));
				if (recountCursor.hasRows()) {
					recountCursor.moveToFirst();
					count = recountCursor.getInt(0, 0);
					recountCursor.close();
					num = count;
				}
			}
			if (num > 0) {
				String limitClause = whereClause + AdIdRegistry.LIMIT + "200  OFFSET 0 ";
				String selectSql = "SELECT ID,key,value FROM " + AdIdRegistry.TABLE
						+ limitClause;
				DbCursor rowCursor = new DbCursor();
				rowCursor.setCursor(db.rawQuery(selectSql, null));
				if (rowCursor.hasRows()) {
					rowCursor.moveToFirst();
					List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
					rowCursor.moveToFirst();
					StringBuilder idsBuilder = new StringBuilder();
					// Ids collect as " ( 5,7," and become " ( 5,7 ) " once the trailing comma is
					// cut.
					idsBuilder.append(" ( ");
					while (rowCursor.hasRows()) {
						HashMap row = new HashMap();
						row.put(AdIdRegistry.COLUMN_ID,
								rowCursor.getValue(AdIdRegistry.COLUMN_ID));
						row.put(AdIdRegistry.COLUMN_KEY,
								rowCursor.getString(AdIdRegistry.COLUMN_KEY));
						row.put(AdIdRegistry.COLUMN_VALUE,
								rowCursor.getString(AdIdRegistry.COLUMN_VALUE));
						rows.add(row);
						idsBuilder.append(
										rowCursor.getValue(AdIdRegistry.COLUMN_ID)).append(",");
						rowCursor.moveToNext();
					}
					rowCursor.close();
					if (rows.size() <= 0) {
						if (Config.verbose) {
							Logger.log("doQueryEventInDBGcd, 当前表中没有符合条件的数据: ");
						}
					} else {
						idsBuilder.deleteCharAt(idsBuilder.length() - 1);
						StringBuilder idList = idsBuilder.append(" ) ");
						String updateSql = "UPDATE " + AdIdRegistry.TABLE
								+ " set sendState='2' WHERE ID IN "+ idList.toString();

						// The page is marked with sendState 2 before being handed to the batch
						// queue.
						db.execSQL(updateSql);
						// Example: 450 eligible minus a page of 200 leaves 250, so moreRemaining
						// becomes true.
						num -= rows.size();
						batchQueue.addItems(rows);
					}
					if (num <= 0) {
						moreRemaining = false;

					} else {
						moreRemaining = true;

						// An immediate re-poll happens only while fewer than two batches wait and
						// the session is connected; otherwise the next poll comes from
						// onBatchFinished.
						if (!batchQueue.hasBacklog()) {
							if (!dbSession.isConnected()) {
								if (Config.debug) {
									Logger.log("网络未连接，放弃本次数据库轮循");
								}
							} else {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										enqueueEvent();
									}
								}, 10);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The payload is the id list of the last sent chunk, read when runQuery is called; on failure
	 * it is replaced by buildIdList so every unsent item is marked too.
	 */
	@Override
	public void onBatchFinished(final EventBatch batch, final boolean success)
	{
		if (dbSession != null) {
			dbSession.runQuery(new DbCallback()
			{
				@Override
				public void onExecute(DbRequest request, SQLiteDatabase db)
				{
					String idList = (String)request.payload;
					if ((batch != null) && (idList != null)) {
						if (!success) {
							idList = batch.buildIdList();
						}

						if (idList.endsWith(",")) {
							idList = idList.substring(0, idList.length() - 1);
						}

						// Example: "3,4," becomes " WHERE ID IN (3,4)".
						idList = " WHERE ID IN (" + idList + ")";

						// sent rows are deleted, failed rows get a new fail time
						if (success) {
							deleteSent(db, idList);
						} else {
							markFailTime(db, idList);
						}
					}

					// Polls again when no batch is pending, or when rows remain and fewer than two
					// batches are queued.
					if ( (!moreRemaining || batchQueue.hasBacklog()) && batchQueue.pendingCount() != 0) {
						return;
					}
					enqueueEvent();
				}

				@Override
				public void onCursor(DbRequest request, DbCursor cursor) {
				}

				@Override
				public void onFinished(DbRequest request, boolean execResult) {

				}
		    }, batch.getIdBuffer());
		}
	}

	private void markFailTime(SQLiteDatabase db, String whereClause)
	{
		// Clauses under three characters are ignored.
		if ((whereClause == null) || (whereClause.length() < 3)) {
			return;
		}
		long now = System.currentTimeMillis();
		// The rows get the current time as failtime, so they stay outside the 20 second failtime
		// filter of processDatabase for a while.
		String sql = "UPDATE  " + AdIdRegistry.TABLE
				+ AdIdRegistry.SET_FAILTIME + now + whereClause;
		db.execSQL(sql);
	}

	private void deleteSent(SQLiteDatabase db, String whereClause)
	{
		String sql = AdIdRegistry.DELETE_FROM + AdIdRegistry.TABLE
				+ whereClause;
		db.execSQL(sql);
	}

	@Override
	public void setDbSession(DbSession session)
	{
		dbSession = session;
	}

	/**
	 * Only acts when a run was blocked on the user id; clearing the flag makes the next run ask
	 * the session again.
	 */
	@Override
	public void resume()
	{
		if (userIdRequested) {
			userIdRequested = false;
			enqueueEvent();
		}
	}

	@Override
	public boolean isReady()
	{
		// flushRunnable checks this before sending and stops while it is false.
		return dbSession.isConnected();
	}
}
