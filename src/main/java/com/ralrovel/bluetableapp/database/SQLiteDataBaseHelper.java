/*
 * Subclass of platformapp's SQLiteDataBaseHelper that adds nothing; its constructor passes the
 * open database and context straight up.
 */
package com.ralrovel.bluetableapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The meter module's name for platformapp's SQLiteDataBaseHelper. */
public class SQLiteDataBaseHelper extends com.ralrovel.platformapp.database.SQLiteDataBaseHelper {

	public SQLiteDataBaseHelper(SQLiteDatabase db, Context context) {
		super(db, context);
	}
}
