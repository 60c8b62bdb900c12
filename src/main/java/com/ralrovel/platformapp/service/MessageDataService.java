/*
 * Stores message-instruction records (message_id, userid and ext1 to ext5) in the ENN_MESSAGE_INFO
 * table, through SQLiteDataBaseHelper instances obtained from DataBaseUtil. getInstance hands out
 * one shared instance and replaces the static Context on every call, so all methods use the
 * Context passed most recently. The read methods map cursor rows into MessageIdPojo objects.
 * updateMessageData first looks a record up by message_id, then inserts or updates it inside a
 * transaction. deleteDevice empties the table.
 */
package com.ralrovel.platformapp.service;

import android.content.Context;
import android.database.Cursor;

import com.ralrovel.platformapp.database.DataBaseConstDefine;
import com.ralrovel.platformapp.database.DataBaseUtil;
import com.ralrovel.platformapp.database.SQLiteDataBaseHelper;
import com.ralrovel.platformapp.pojo.MessageIdPojo;

import java.util.ArrayList;
import java.util.List;

public class MessageDataService implements DataBaseConstDefine {

	private static MessageDataService service;
	/**
	 * Static, so it holds whichever Context getInstance last received.
	 */
	private static Context mContext;

	private MessageDataService() {
	}

	public static MessageDataService getInstance(Context context) {
		mContext = context;
		if (service == null) {
			service = new MessageDataService();
		}
		return service;
	}

	/**
	 * 读取消息指令数据
	 * 
	 * @return 消息指令集合
	 */
	public List<MessageIdPojo> readMessageDataList() {

		MessageIdPojo mMessageId = null;
		List<MessageIdPojo> messageIdList = new ArrayList<MessageIdPojo>();
		// Opened in READ mode; the null selection and empty argument array fetch every row.
		SQLiteDataBaseHelper msqlHelper = DataBaseUtil.getInStance(mContext,
				"READ");
		Cursor cursor = msqlHelper.query("ENN_MESSAGE_INFO",
				ENN_MESSAGE_INFO_COLUMNS, null, new String[] {});

		if (cursor != null) {
			int count = cursor.getCount();
			// A null cursor or an empty table yields an empty list, never null.
			if (count != 0) {
				cursor.moveToFirst();
				for (int i = 0; i < count; i++) {

					mMessageId = new MessageIdPojo();

					// Columns are looked up by name on each row, so their order in
					// ENN_MESSAGE_INFO_COLUMNS doesn't matter for reading.
					mMessageId.setMsg_id(cursor.getString(cursor
							.getColumnIndex("message_id")));
					mMessageId.setUserid(cursor.getString(cursor
							.getColumnIndex("userid")));
					mMessageId.setExt1(cursor.getString(cursor
							.getColumnIndex("ext1")));
					mMessageId.setExt2(cursor.getString(cursor
							.getColumnIndex("ext2")));
					mMessageId.setExt3(cursor.getString(cursor
							.getColumnIndex("ext3")));
					mMessageId.setExt4(cursor.getString(cursor
							.getColumnIndex("ext4")));
					mMessageId.setExt5(cursor.getString(cursor
							.getColumnIndex("ext5")));

					messageIdList.add(mMessageId);
					// Advancing after each add walks the cursor through exactly count rows.
					cursor.moveToNext();
				}
			}
			cursor.close();

		}
		return messageIdList;
	}

	/**
	 * 读取消息指令数据
	 * 
	 * @param messageCode
	 *            消息code
	 * @return 消息指令
	 */
	public MessageIdPojo readMessageData(String messageCode) {

		// Stays null when no row matches or the cursor is null, and updateMessageData relies on
		// that to choose insert over update.
		MessageIdPojo mMessageId = null;
		SQLiteDataBaseHelper msqlHelper = DataBaseUtil.getInStance(mContext,
				"READ");
		Cursor cursor = msqlHelper.query("ENN_MESSAGE_INFO",
				ENN_MESSAGE_INFO_COLUMNS, "message_id=?  ",
				new String[] { messageCode });

		if (cursor != null) {
			int count = cursor.getCount();
			if (count != 0) {
				cursor.moveToFirst();

				mMessageId = new MessageIdPojo();

				// The cursor isn't moved inside this loop, so each pass re-reads the first
				// matching row into the same object; if one message_id has several rows, the first
				// in cursor order is returned.
				for (int i = 0; i < count; i++) {
					mMessageId.setMsg_id(cursor.getString(cursor
							.getColumnIndex("message_id")));
					mMessageId.setUserid(cursor.getString(cursor
							.getColumnIndex("userid")));
					mMessageId.setExt1(cursor.getString(cursor
							.getColumnIndex("ext1")));
					mMessageId.setExt2(cursor.getString(cursor
							.getColumnIndex("ext2")));
					mMessageId.setExt3(cursor.getString(cursor
							.getColumnIndex("ext3")));
					mMessageId.setExt4(cursor.getString(cursor
							.getColumnIndex("ext4")));
					mMessageId.setExt5(cursor.getString(cursor
							.getColumnIndex("ext5")));

				}
			}
			cursor.close();

		}
		return mMessageId;
	}

	/**
	 * 增加或更新消息指令信息
	 * 
	 * @param mesageInfo
	 * @return 执行标志
	 */
	public boolean updateMessageData(MessageIdPojo mesageInfo) {

		boolean dealFalg = false;
		MessageIdPojo mesageinfo;

		// The lookup runs before the write transaction below begins, and outside it.
		mesageinfo = readMessageData(mesageInfo.getMsg_id());

		SQLiteDataBaseHelper msqlHelper = DataBaseUtil
				.getInStance(mContext, "WRITE");
		msqlHelper.beginTransaction();

		try {
			if (mesageinfo == null) {
				// Values are passed by position, so the array must list them in the order of
				// ENN_MESSAGE_INFO_COLUMNS.
				msqlHelper
						.insert("ENN_MESSAGE_INFO",
								ENN_MESSAGE_INFO_COLUMNS,
								new String[] { mesageInfo.getMsg_id(),
										mesageInfo.getUserid(),
										mesageInfo.getExt1(),
										mesageInfo.getExt2(),
										mesageInfo.getExt3(),
										mesageInfo.getExt4(),
										mesageInfo.getExt5() });
				dealFalg = true;

			} else {
				// Writes every column, including message_id with its own value, for the rows whose
				// message_id matches.
				msqlHelper
						.update("ENN_MESSAGE_INFO",
								ENN_MESSAGE_INFO_COLUMNS,
								new String[] { mesageInfo.getMsg_id(),
										mesageInfo.getUserid(),
										mesageInfo.getExt1(),
										mesageInfo.getExt2(),
										mesageInfo.getExt3(),
										mesageInfo.getExt4(),
										mesageInfo.getExt5() },
								"message_id =?",
								new String[] { mesageInfo.getMsg_id() });
				dealFalg = true;

			}
			// Reached only when insert or update didn't throw; endTransaction in finally runs on
			// both paths.
			msqlHelper.transactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			dealFalg = false;
		} finally {
			msqlHelper.endTransaction();
		}
		return dealFalg;
	}

	/**
	 * 清空消息指令
	 * 
	 * @return 执行标志
	 */
	public boolean deleteDevice() {

		boolean dealFalg = false;

		SQLiteDataBaseHelper msqlHelper = DataBaseUtil.getInStance(mContext,
				"READ");
		msqlHelper.beginTransaction();

		try {

			// A null where clause and null arguments target every row of the table.
			msqlHelper.delete("ENN_MESSAGE_INFO", null, null);

			dealFalg = true;
			msqlHelper.transactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			dealFalg = false;
		} finally {
			msqlHelper.endTransaction();
		}
		return dealFalg;
	}

}
