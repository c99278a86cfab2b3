/*
 * Each method is handed the DbRequest it serves, together with either the open database, a
 * DbCursor over a result, or whether the execution succeeded.
 */
package com.up.ads.core.storage.request;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.core.storage.cursor.DbCursor;

/**
 * Work run on the database thread, then told how it ended.
 */
public interface DbCallback {
	void onExecute(DbRequest request, SQLiteDatabase db);

	void onCursor(DbRequest request, DbCursor cursor);

	void onFinished(DbRequest request, boolean execResult);
}
