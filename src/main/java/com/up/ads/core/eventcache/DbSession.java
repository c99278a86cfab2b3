/*
 * One process-wide session owns a SQLite helper for the event table and a dedicated thread, and
 * every insert and query runs on that thread in posting order. storeEvent writes a JSON line per
 * event and then prods the uploader through EventChannel. The uploader reads rows back through
 * runQuery. A receiver for the ad-id broadcast resumes the uploader, and ConnectivityMonitor
 * answers isConnected. Nothing is stored before open has run.
 */
package com.up.ads.core.eventcache;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.up.ads.codec.AdIdRegistry;
import com.up.ads.core.net.state.ConnectivityMonitor;
import com.up.ads.core.storage.request.DbCallback;
import com.up.ads.core.storage.request.DbRequest;
import com.up.ads.eventcache.DbEventUploader;
import com.up.ads.user.core.SdkCore;

import org.json.JSONObject;

/**
 * The event table and the thread its work runs on. open() creates it once, with its uploader;
 * each stored event is a row the uploader sends once a user id is known and the network is up.
 */
public class DbSession {
	/**
	 * The one shared session, replaced only when open is given a different application context.
	 */
	private static DbSession session;
	private final SQLiteOpenHelper helper;
	private final Handler handler;
	private final EventChannel channel;
	private final Context context;

	public static synchronized DbSession open(Context context) {
		// Application contexts are compared by identity. A different one builds a whole new
		// session, with its own thread, receivers and database helper.
		if (session == null || session.context != context.getApplicationContext()) {
			session = new DbSession(context.getApplicationContext(), new DbEventUploader());
		}
		return session;
	}

	/** Stores one event as a row; does nothing before open. */
	public static void storeEvent(String name, String json) {
		// Read once into a local, so the null check and the call use the same session.
		DbSession current = session;
		if (current != null) {
			current.insert(name, json);
		}
	}

	private DbSession(Context context, EventChannel channel) {
		// The database file is named after the table plus ".db" and has version 1. onUpgrade is
		// empty, so raising the version leaves existing tables as they are.
		helper = new SQLiteOpenHelper(context, AdIdRegistry.TABLE + ".db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// sendState is text that defaults to '0'. onOpen moves '2' back to '0', so '0'
				// marks an unsent row and '2' a row being sent.
				db.execSQL("CREATE TABLE " + AdIdRegistry.TABLE + " (" + AdIdRegistry.COLUMN_ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + AdIdRegistry.COLUMN_KEY + " TEXT, "
						+ AdIdRegistry.COLUMN_VALUE + " TEXT, level INTEGER DEFAULT 0, date INTEGER, "
						+ "failtime INTEGER DEFAULT 0, sendState TEXT DEFAULT '0', extra_int INTEGER DEFAULT 0)");
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				// Rows left in flight by an ended process are sent again.
				db.execSQL("UPDATE " + AdIdRegistry.TABLE + " SET sendState='0' WHERE sendState='2'");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// A single looper thread runs the posted work one task at a time, so an insert and a query
		// never overlap. A row posted before a query is visible to that query.
		HandlerThread thread = new HandlerThread("event-db");
		thread.start();
		handler = new Handler(thread.getLooper());
		this.channel = channel;
		this.context = context;
		// Started here because isConnected reports false while the monitor has no context.
		ConnectivityMonitor.getInstance().start(context);
		// When the ad-id action is broadcast, the uploader resumes, so events held back for lack
		// of a user id go out once an id exists.
		BroadcastReceiver userIdReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				DbSession.this.channel.resume();
			}
		};
		IntentFilter filter = new IntentFilter(AdIdRegistry.ACTION_AD_ID);
		// Android 13 and up take an export flag for receivers registered at runtime. Not exported,
		// the receiver gets only broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(userIdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(userIdReceiver, filter);
		}
		// The uploader gets the session before its first prod. That first prod lets it send rows
		// left from earlier runs, including those onOpen just reset.
		channel.setDbSession(this);
		channel.enqueueEvent();
	}

	public boolean hasUserId() {
		return !TextUtils.isEmpty(SdkCore.getInstance().getAdId());
	}

	public boolean isConnected() {
		return ConnectivityMonitor.getInstance().isConnected();
	}

	/**
	 * The callback runs on the session thread with a writable database, and the request object
	 * carries the caller's payload. onFinished follows in every case, with ok false if onExecute
	 * threw.
	 */
	public void runQuery(final DbCallback callback, Object payload) {
		final DbRequest request = new DbRequest();
		request.payload = payload;
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				try {
					callback.onExecute(request, helper.getWritableDatabase());
				} catch (Throwable e) {
					e.printStackTrace();
					ok = false;
				}
				// Called after a failure too, so each query ends with exactly one onFinished.
				callback.onFinished(request, ok);
			}
		});
	}

	/**
	 * Errors in building or writing the row are printed and swallowed. The uploader is still
	 * prodded afterwards.
	 */
	private void insert(final String name, final String json) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues row = new ContentValues();
					row.put(AdIdRegistry.COLUMN_KEY, name);
					// Chunks join values with nothing between them, so each value is one line: the
					// event's name and data as one JSON object.
					row.put(AdIdRegistry.COLUMN_VALUE, new JSONObject().put(AdIdRegistry.COLUMN_KEY, name)
							.put(AdIdRegistry.COLUMN_VALUE, json).toString() + "\n");
					// Stored as milliseconds since the epoch.
					row.put("date", System.currentTimeMillis());
					helper.getWritableDatabase().insert(AdIdRegistry.TABLE, null, row);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Runs after every insert, including a failed one, so the uploader always gets a
				// chance to look at pending rows.
				channel.enqueueEvent();
			}
		});
	}
}
