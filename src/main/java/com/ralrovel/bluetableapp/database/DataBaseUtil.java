/*
 * Returns a SQLiteDataBaseHelper that wraps a readable or writable database from one shared
 * DBtool.
 */
package com.ralrovel.bluetableapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseUtil implements DataBaseConstDefine {

	private static DBtool tool = null;

	public static SQLiteDataBaseHelper getInStance(Context context, String type) {
		SQLiteDatabase db = null;
		// The first caller's context creates the shared DBtool, and contexts passed in later are
		// not used for it.
		if(tool == null){
			tool = new DBtool(context);
		}
		// Matching ignores case; any type other than WRITE or READ falls back to a writable
		// database, and a null type throws NullPointerException.
		if (type.equalsIgnoreCase(WRITE)) {
			 db = tool.getWritableDatabase();
		}
		else if(type.equalsIgnoreCase(READ)){
			 db = tool.getReadableDatabase();
		}
		else{
			db = tool.getWritableDatabase();
		}
		
			
	   return new SQLiteDataBaseHelper(db,context);
	}
}
