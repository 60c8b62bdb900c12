package com.ralrovel.bluetableapp.database;

import android.content.Context;

/** The meter module's opener of the shared database file; platformapp's DBtool creates all tables. */
public class DBtool extends com.ralrovel.platformapp.database.DBtool {

	public DBtool(Context context) {
		super(context);
	}
}
