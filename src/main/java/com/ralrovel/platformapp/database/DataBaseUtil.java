/*
 * Keeps one lazily created DBtool for the whole process. Each call wraps a readable or writable
 * connection from it in a new SQLiteDataBaseHelper.
 */
package com.ralrovel.platformapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * @ClassName: DataBaseUtil
 * @Description: 数据库访问工具
 * 
 */
public class DataBaseUtil implements DataBaseConstDefine{
	private static  DBtool tool = null;
	public static SQLiteDataBaseHelper getInStance(Context context,String type){
		if(tool == null){
			tool =  new DBtool(context); 
		}
		SQLiteDatabase dababase;
		// Any type other than READ, such as "WRITE", "" or an unknown word, gets the writable
		// database. A null type throws at equalsIgnoreCase.
		if(type.equalsIgnoreCase(WRITE)){
			dababase = tool.getWritableDatabase(); 
		}else if(type.equalsIgnoreCase(READ)){
			dababase = tool.getReadableDatabase(); 
		}else{
			dababase = tool.getWritableDatabase(); 
		}
		
		SQLiteDataBaseHelper helper = new SQLiteDataBaseHelper(dababase,context); 
		
		return helper;
	}
	
}
