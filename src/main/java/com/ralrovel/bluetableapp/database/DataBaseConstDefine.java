/*
 * Constants for the app's SQLite database: the file name, the schema version, the device-info
 * table name, its column names and creation SQL, and the mode strings used to pick a readable or
 * writable handle.
 */
package com.ralrovel.bluetableapp.database;

public interface DataBaseConstDefine {

	
	/**
	 * Lists every column of the create SQL except the autoincrement ID, in table order.
	 */
	String[] ENN_DEVICE_INFO_COLUMNS = {"device_no",
			"device_name",
			"user_name",
			"card_no",
			"ic_remark",
			"card_count",
			"company_code",
			"bank_code",
			"featureInfo",
			"ext1",
			"ext2",
			"ext3",
			"ext4",
			"ext5"};
	
	String DATABASE_NAME="ennappdb.db";
	
	int VERSION=1;
	
	String TABLE_ENN_DEVICE_INFO="ENN_DEVICE_INFO";

	String DEVICE_INFO_ID="ID";
	String DEVICE_INFO_DEVICE_NO="device_no";
	String DEVICE_INFO_DEVICE_NAME="device_name";
	String DEVICE_INFO_USER_NAME="user_name";
	String DEVICE_INFO_CARD_NO="card_no";
	String DEVICE_INFO_IC_REMARK="ic_remark";
	String DEVICE_INFO_CARD_COUNT="card_count";
	String DEVICE_INFO_COMPANY_CODE="company_code";
	String DEVICE_INFO_BANK_CODE="bank_code";
	String DEVICE_INFO_FEATUREINFO="featureInfo";
	String DEVICE_INFO_EXT1="ext1";
	String DEVICE_INFO_EXT2="ext2";
	String DEVICE_INFO_EXT3="ext3";
	String DEVICE_INFO_EXT4="ext4";
	String DEVICE_INFO_EXT5="ext5";

	String WRITE = "WRITE";
	String READ = "READ";
	/**
	 * device_no and user_name are NOT NULL, so an insert that lacks either one fails; IF NOT
	 * EXISTS lets the statement run again without error.
	 */
	String DEVICE_INFO_CREATE_SQL="CREATE TABLE IF NOT EXISTS ENN_DEVICE_INFO(ID INTEGER PRIMARY KEY AUTOINCREMENT,device_no TEXT NOT NULL,device_name TEXT,user_name TEXT NOT NULL,card_no TEXT,ic_remark TEXT,card_count TEXT,company_code TEXT,bank_code TEXT,featureInfo TEXT,ext1 TEXT,ext2 TEXT,ext3 TEXT,ext4 TEXT,ext5 TEXT);";
}
