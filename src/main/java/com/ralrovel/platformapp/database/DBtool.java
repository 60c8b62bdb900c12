package com.ralrovel.platformapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens the app's database file, which holds the tables of both parts (devices and messages). */
public class DBtool extends SQLiteOpenHelper implements DataBaseConstDefine {

	public DBtool(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DEVICE_INFO_CREATE_SQL);
		db.execSQL(MESSAGE_INFO_CREATE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
