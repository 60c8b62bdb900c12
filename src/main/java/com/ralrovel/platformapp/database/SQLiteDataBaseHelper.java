/*
 * Thin wrapper over an open SQLiteDatabase that builds ContentValues from parallel column and
 * value arrays. Inserts throw on failure, while update and delete return the number of affected
 * rows. A transaction is run as beginTransaction, then transactionSuccessful once every step
 * worked, then endTransaction, which rolls back if the success mark is missing.
 */
package com.ralrovel.platformapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Table access by column names and values; a failed write throws. */
public class SQLiteDataBaseHelper {
	private SQLiteDatabase db;

	public SQLiteDataBaseHelper(SQLiteDatabase db, Context context) {
		this.db = db;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		// No grouping, having or ordering is passed, so rows come back in whatever order the
		// database gives.
		return db.query(table, columns, selection, selectionArgs, null, null, null);
	}

	public long insert(String table, String[] columns, String[] values) {
		return db.insertOrThrow(table, null, toContentValues(columns, values));
	}

	public int update(String table, String[] columns, String[] values, String whereClause, String[] whereArgs) {
		return db.update(table, toContentValues(columns, values), whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void transactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	private static ContentValues toContentValues(String[] columns, String[] values) {
		ContentValues contentValues = new ContentValues();
		// Pairs by index: values must be at least as long as columns, extra values are ignored,
		// and every value is stored as a string.
		for (int i = 0; i < columns.length; i++) {
			contentValues.put(columns[i], values[i]);
		}
		return contentValues;
	}
}
