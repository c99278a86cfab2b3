/*
 * setCursor moves to the first row at once, so reads can begin without a separate call. Callers
 * then step with moveToNext while hasRows stays true, and close when done.
 */
package com.up.ads.core.storage.cursor;

import android.database.Cursor;

/**
 * A cursor read by column name. hasRows() is true while the cursor stands on a row.
 */
public class DbCursor {
	private Cursor cursor;

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		moveToFirst();
	}

	public boolean hasRows() {
		// False when there is no cursor, when the result is empty, or once moveToNext has passed
		// the last row.
		return cursor != null && !cursor.isAfterLast() && cursor.getCount() > 0;
	}

	public void moveToFirst() {
		if (cursor != null) {
			cursor.moveToFirst();
		}
	}

	public void moveToNext() {
		cursor.moveToNext();
	}

	public int getInt(int column, int defaultValue) {
		return hasRows() ? cursor.getInt(column) : defaultValue;
	}

	/** An integer column as Long, a text column as String. */
	public Object getValue(String column) {
		int index = cursor.getColumnIndex(column);
		// Integer columns come back boxed as Long; every other column type is read as a string.
		if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
			return cursor.getLong(index);
		}
		return cursor.getString(index);
	}

	public String getString(String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	public void close() {
		if (cursor != null) {
			cursor.close();
		}
	}
}
