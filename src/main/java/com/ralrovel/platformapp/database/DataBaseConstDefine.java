/*
 * Names and builds the on-disk SQLite schema for two tables, a device-info table and a
 * push-message record table, as shared constants. Each table gets a CREATE TABLE IF NOT EXISTS
 * string and a matching column array that leaves out the auto-increment key. The database version
 * and file name also live here. READ and WRITE select the connection mode in DataBaseUtil.
 */
package com.ralrovel.platformapp.database;

/**
 * Classes implement this interface to use the constants without a prefix. DataBaseUtil does so to
 * reach READ and WRITE.
 */
public interface DataBaseConstDefine {
	
	//数据库版本
	public static final int VERSION = 1;
	/**
	 * 数据库文件的名称
	 */
	public static final String DATABASE_NAME = "ennappdb.db";
	
	/**
	 * DataBaseUtil compares its type argument against READ and WRITE ignoring case. So "read" also
	 * selects a readable database.
	 */
	public static final String READ = "READ" ;
	
	public static final String WRITE = "WRITE";
	
	/**
	 * 表的名称
	 */
	public static final String TABLE_ENN_DEVICE_INFO = "ENN_DEVICE_INFO";
	/**
	 * Both tables use the same ext1–ext5 column names, but each table holds its own columns. "ID"
	 * is written literally in each CREATE string, so DEVICE_INFO_ID and MESSAGE_INFO_ID must stay
	 * equal to it.
	 */
	public static final String TABLE_ENN_MESSAGE_INFO = "ENN_MESSAGE_INFO";
	
	/**
	 * 表的列名
	 */
	//设备号
	public static final String DEVICE_INFO_DEVICE_NO = "device_no";
	//设备名称
	public static final String DEVICE_INFO_DEVICE_NAME = "device_name";
	//租户名称
	public static final String DEVICE_INFO_USER_NAME = "user_name";
	//燃气卡号
	public static final String DEVICE_INFO_CARD_NO = "card_no";
	//IC卡备案号
	public static final String DEVICE_INFO_IC_REMARK = "ic_remark";
	//燃气卡次
	public static final String DEVICE_INFO_CARD_COUNT = "card_count";
	//公司编码
	public static final String DEVICE_INFO_COMPANY_CODE = "company_code";
	//缴费编码
	public static final String DEVICE_INFO_BANK_CODE = "bank_code";
	//特征码
	public static final String DEVICE_INFO_FEATUREINFO = "featureInfo";
	//扩展字段1
	public static final String DEVICE_INFO_EXT1 = "ext1";
	//扩展字段2
	public static final String DEVICE_INFO_EXT2 = "ext2";
	//扩展字段3
	public static final String DEVICE_INFO_EXT3 = "ext3";
	//扩展字段4
	public static final String DEVICE_INFO_EXT4 = "ext4";
	//扩展字段5
	public static final String DEVICE_INFO_EXT5 = "ext5";
	//主键
	public static final String DEVICE_INFO_ID = "ID";
	
	/**
	 * 燃气设备信息
	 */
	public static final String DEVICE_INFO_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ENN_DEVICE_INFO
			+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DEVICE_INFO_DEVICE_NO
			+ " TEXT NOT NULL,"
			+ DEVICE_INFO_DEVICE_NAME
			+ " TEXT,"
			+ DEVICE_INFO_USER_NAME
			+ " TEXT NOT NULL,"
			+ DEVICE_INFO_CARD_NO
			+ " TEXT,"
			+ DEVICE_INFO_IC_REMARK
			+ " TEXT,"
			+ DEVICE_INFO_CARD_COUNT
			+ " TEXT,"
			+ DEVICE_INFO_COMPANY_CODE
			+ " TEXT,"
			+ DEVICE_INFO_BANK_CODE
			+ " TEXT,"
			+ DEVICE_INFO_FEATUREINFO
			+ " TEXT,"
			+ DEVICE_INFO_EXT1
			+ " TEXT,"
			+ DEVICE_INFO_EXT2
			+ " TEXT,"
			+ DEVICE_INFO_EXT3
			+ " TEXT,"
			+ DEVICE_INFO_EXT4
			+ " TEXT,"
			+ DEVICE_INFO_EXT5
			+ " TEXT);";
	
	/**
	 * Holds the fourteen device columns in the same order as DEVICE_INFO_CREATE_SQL, without ID.
	 * device_no and user_name are NOT NULL, so a row that lacks either is refused by SQLite.
	 */
	public static final String[] ENN_DEVICE_INFO_COLUMNS = new String[]{
		DEVICE_INFO_DEVICE_NO,
		DEVICE_INFO_DEVICE_NAME,
		DEVICE_INFO_USER_NAME,
		DEVICE_INFO_CARD_NO,
		DEVICE_INFO_IC_REMARK,
		DEVICE_INFO_CARD_COUNT,
		DEVICE_INFO_COMPANY_CODE,
		DEVICE_INFO_BANK_CODE,
		DEVICE_INFO_FEATUREINFO,
		DEVICE_INFO_EXT1,
		DEVICE_INFO_EXT2,
		DEVICE_INFO_EXT3,
		DEVICE_INFO_EXT4,
		DEVICE_INFO_EXT5
	};
	
	/**
	 * 消息推送记录信息
	 */
	//用户ID
	public static final String MESSAGE_INFO_USERID = "userid";
	//消息ID
	public static final String MESSAGE_INFO_MESSAGE_ID = "message_id";
	//扩展字段1
	public static final String MESSAGE_INFO_EXT1 = "ext1";
	//扩展字段2
	public static final String MESSAGE_INFO_EXT2 = "ext2";
	//扩展字段3
	public static final String MESSAGE_INFO_EXT3 = "ext3";
	//扩展字段4
	public static final String MESSAGE_INFO_EXT4 = "ext4";
	//扩展字段5
	public static final String MESSAGE_INFO_EXT5 = "ext5";
	//主键
	public static final String MESSAGE_INFO_ID = "ID";
	/**
	 * 消息推送
	 */
	public static final String MESSAGE_INFO_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ENN_MESSAGE_INFO
			+ "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ MESSAGE_INFO_MESSAGE_ID
			+ " TEXT NOT NULL UNIQUE,"
			+ MESSAGE_INFO_USERID
			+ " TEXT,"
			+ MESSAGE_INFO_EXT1
			+ " TEXT,"
			+ MESSAGE_INFO_EXT2
			+ " TEXT,"
			+ MESSAGE_INFO_EXT3
			+ " TEXT,"
			+ MESSAGE_INFO_EXT4
			+ " TEXT,"
			+ MESSAGE_INFO_EXT5
			+ " TEXT);";
	
	/**
	 * Holds the seven message columns without ID. message_id is NOT NULL UNIQUE in the CREATE
	 * string, so a plain insert that repeats an existing message_id fails the constraint.
	 */
	public static final String[] ENN_MESSAGE_INFO_COLUMNS = new String[]{
		MESSAGE_INFO_MESSAGE_ID,
		MESSAGE_INFO_USERID,
		MESSAGE_INFO_EXT1,
		MESSAGE_INFO_EXT2,
		MESSAGE_INFO_EXT3,
		MESSAGE_INFO_EXT4,
		MESSAGE_INFO_EXT5
	};
}
