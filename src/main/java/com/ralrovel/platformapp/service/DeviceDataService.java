/*
 * Reads and writes rows of the ENN_DEVICE_INFO table in the local SQLite database through
 * SQLiteDataBaseHelper instances obtained from DataBaseUtil in "READ" or "WRITE" mode. A single
 * shared instance, obtained from getInstance, keeps the last Context passed in, and every method
 * uses it. Lookups are keyed by user_name, and single rows by device_no together with user_name.
 * Write operations run inside a helper transaction and report failure as false instead of
 * throwing.
 */
package com.ralrovel.platformapp.service;

import android.content.Context;
import android.database.Cursor;

import com.ralrovel.platformapp.database.DataBaseConstDefine;
import com.ralrovel.platformapp.database.DataBaseUtil;
import com.ralrovel.platformapp.database.SQLiteDataBaseHelper;
import com.ralrovel.platformapp.pojo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceDataService implements DataBaseConstDefine{

    /**
     * Static and replaced on every getInstance call, so all methods use the most recently supplied
     * Context.
     */
    private static Context mContext;
    private static DeviceDataService service;

    private DeviceDataService() {
    }

    /**
     * Creates the instance on first use and returns the same one afterwards; the check is not
     * synchronized.
     */
    public static DeviceDataService getInstance(Context context) {
    	mContext = context;
        if(service==null){
        	service = new DeviceDataService();
        }
        return service;
    }
    
    /**
     * 根据用户名，查找本地数据库中对应设备信息列表
     * @param username
     * @return
     */
	public List<DeviceInfo> readDeviceDataList(String username){
		// Returns an empty list, never null, when no row matches or the cursor is null.
		List<DeviceInfo> devicelist = new ArrayList<DeviceInfo>();
		DeviceInfo mProject = null;
		SQLiteDataBaseHelper helper = DataBaseUtil.getInStance(mContext, "READ");
        //加入用户名查询字段
        Cursor cursor = helper.query("ENN_DEVICE_INFO",ENN_DEVICE_INFO_COLUMNS,"user_name =? ",new String[]{username});
        if (cursor != null) {
            int size = cursor.getCount();
            if (size != 0) {
                // Moves forward one row per iteration, so the loop visits each of the size rows
                // exactly once.
                cursor.moveToFirst();
                for (int i = 0; i < size; i++) {
                    mProject = new DeviceInfo();
                    mProject.setDevice_no(cursor.getString(cursor.getColumnIndex("device_no")));
                    mProject.setDevice_name(cursor.getString(cursor.getColumnIndex("device_name")));
                    mProject.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                    mProject.setCard_no(cursor.getString(cursor.getColumnIndex("card_no")));
                    mProject.setIc_remark(cursor.getString(cursor.getColumnIndex("ic_remark")));
                    mProject.setCard_count(cursor.getString(cursor.getColumnIndex("card_count")));
                    mProject.setCompany_code(cursor.getString(cursor.getColumnIndex("company_code")));
                    mProject.setBank_code(cursor.getString(cursor.getColumnIndex("bank_code")));
                    mProject.setFeatureInfo(cursor.getString(cursor.getColumnIndex("featureInfo")));
                    mProject.setExt1(cursor.getString(cursor.getColumnIndex("ext1")));
                    mProject.setExt2(cursor.getString(cursor.getColumnIndex("ext2")));
                    mProject.setExt3(cursor.getString(cursor.getColumnIndex("ext3")));
                    mProject.setExt4(cursor.getString(cursor.getColumnIndex("ext4")));
                    mProject.setExt5(cursor.getString(cursor.getColumnIndex("ext5")));
                    devicelist.add(mProject);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } 
        return devicelist;
	}
	
	/**
	 * 根据用户名及设备号查找设备信息详情
	 * @param deviceCode 设备号
	 * @param username 用户名
	 * @return
	 */
	public DeviceInfo readDeviceData(String deviceCode, String username){
		// Returns null when the cursor is null or has no rows, which is what updateDeviceData uses
		// to choose between insert and update.
		DeviceInfo mDeviceInfo = null;
		SQLiteDataBaseHelper helper = DataBaseUtil.getInStance(mContext, "READ");
        //加入用户名查询字段
        Cursor cursor = helper.query("ENN_DEVICE_INFO",ENN_DEVICE_INFO_COLUMNS,"device_no =? and user_name =? ",new String[]{deviceCode,username});
        if (cursor != null) {
            int size = cursor.getCount();
            if (size != 0) {
                cursor.moveToFirst();
                mDeviceInfo = new DeviceInfo();
                // The cursor is not advanced inside this loop, so each pass reads the first row
                // again, and the result holds that row's values.
                for (int i = 0; i < size; i++) {
                    mDeviceInfo.setDevice_no(cursor.getString(cursor.getColumnIndex("device_no")));
                    mDeviceInfo.setDevice_name(cursor.getString(cursor.getColumnIndex("device_name")));
                    mDeviceInfo.setUser_name(cursor.getString(cursor.getColumnIndex("user_name")));
                    mDeviceInfo.setCard_no(cursor.getString(cursor.getColumnIndex("card_no")));
                    mDeviceInfo.setIc_remark(cursor.getString(cursor.getColumnIndex("ic_remark")));
                    mDeviceInfo.setCard_count(cursor.getString(cursor.getColumnIndex("card_count")));
                    mDeviceInfo.setCompany_code(cursor.getString(cursor.getColumnIndex("company_code")));
                    mDeviceInfo.setBank_code(cursor.getString(cursor.getColumnIndex("bank_code")));
                    mDeviceInfo.setFeatureInfo(cursor.getString(cursor.getColumnIndex("featureInfo")));
                    mDeviceInfo.setExt1(cursor.getString(cursor.getColumnIndex("ext1")));
                    mDeviceInfo.setExt2(cursor.getString(cursor.getColumnIndex("ext2")));
                    mDeviceInfo.setExt3(cursor.getString(cursor.getColumnIndex("ext3")));
                    mDeviceInfo.setExt4(cursor.getString(cursor.getColumnIndex("ext4")));
                    mDeviceInfo.setExt5(cursor.getString(cursor.getColumnIndex("ext5")));
                }
            }
            cursor.close();
        } 
        return mDeviceInfo;
	}
	
	/**
	 * 更新或插入单个设备信息
	 * @param deviceinfo
	 * @return
	 */
	public boolean updateDeviceData(DeviceInfo deviceinfo){
		// The existence check runs before the write transaction starts, through a separate "READ"
		// helper.
		DeviceInfo checkinfo = this.readDeviceData(deviceinfo.getDevice_no(), deviceinfo.getUser_name());
		SQLiteDataBaseHelper helper = DataBaseUtil.getInStance(mContext, "WRITE");
		helper.beginTransaction();
		try {
			if(checkinfo == null){//检测数据库中是否已存在，不存在的话，插入数据
				// The values are positional and must stay in the order of ENN_DEVICE_INFO_COLUMNS;
				// the same order is used by the update and by updateDeviceDataList.
				helper.insert("ENN_DEVICE_INFO", ENN_DEVICE_INFO_COLUMNS, new String[]{deviceinfo.getDevice_no(),deviceinfo.getDevice_name(),
						deviceinfo.getUser_name(),deviceinfo.getCard_no(), deviceinfo.getIc_remark(),deviceinfo.getCard_count(),deviceinfo.getCompany_code(),
						deviceinfo.getBank_code(),deviceinfo.getFeatureInfo(),deviceinfo.getExt1(),deviceinfo.getExt2(),deviceinfo.getExt3(),
						deviceinfo.getExt4(),deviceinfo.getExt5()});
			}else{//否则跟新数据
				// Rewrites every column, including the key columns, of the rows matching this
				// device_no and user_name.
				helper.update("ENN_DEVICE_INFO", ENN_DEVICE_INFO_COLUMNS, new String[]{deviceinfo.getDevice_no(),deviceinfo.getDevice_name(),
						deviceinfo.getUser_name(),deviceinfo.getCard_no(), deviceinfo.getIc_remark(),deviceinfo.getCard_count(),deviceinfo.getCompany_code(),
						deviceinfo.getBank_code(),deviceinfo.getFeatureInfo(),deviceinfo.getExt1(),deviceinfo.getExt2(),deviceinfo.getExt3(),
						deviceinfo.getExt4(),deviceinfo.getExt5()}, "device_no=? and user_name=? ",new String[]{deviceinfo.getDevice_no(),deviceinfo.getUser_name()});
			}
			// Marks the transaction successful only after the insert or update returns; an
			// exception skips this line and makes the method return false, while endTransaction
			// still runs in finally.
			helper.transactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			helper.endTransaction();
		}
		return true;
	}
	
	/**
	 * 向用户设备表中更新插入设备信息集合
	 * @return
	 */
	
	public boolean updateDeviceDataList(ArrayList<DeviceInfo> mDeviceInfo){
		// Replaces the whole table with the given list inside one transaction.
		SQLiteDataBaseHelper helper = DataBaseUtil.getInStance(mContext, "WRITE");
		helper.beginTransaction();
		try {
			// A null where clause deletes the rows of every user, not just those of the users in
			// the list; an empty list leaves the table empty.
			helper.delete("ENN_DEVICE_INFO", null, null);
			for(DeviceInfo mdeviceinfo : mDeviceInfo){
				helper.insert("ENN_DEVICE_INFO", ENN_DEVICE_INFO_COLUMNS, new String[]{mdeviceinfo.getDevice_no(),mdeviceinfo.getDevice_name(),
						mdeviceinfo.getUser_name(),mdeviceinfo.getCard_no(), mdeviceinfo.getIc_remark(),mdeviceinfo.getCard_count(),mdeviceinfo.getCompany_code(),
						mdeviceinfo.getBank_code(),mdeviceinfo.getFeatureInfo(),mdeviceinfo.getExt1(),mdeviceinfo.getExt2(),mdeviceinfo.getExt3(),
						mdeviceinfo.getExt4(),mdeviceinfo.getExt5()});
			}
			// Reached only after every insert has returned; an exception in the delete or in any
			// insert returns false before this point.
			helper.transactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			helper.endTransaction();
		}
		return true;
	}
	
	/**
	 * 根据用户名和设备序列号删除对应设备内容
	 * @param devicecode
	 * @param usrname
	 * @return
	 */
	public boolean deleteDevice(String devicecode, String usrname){
		// Deletes within a transaction; false is returned only when the delete throws, so a call
		// that matches no row still returns true.
		SQLiteDataBaseHelper helper = DataBaseUtil.getInStance(mContext, "READ");
        helper.beginTransaction();
        try {
             helper.delete("ENN_DEVICE_INFO","device_no =? and user_name =? ", new String[]{devicecode,usrname});
             helper.transactionSuccessful();
           
         } catch (Exception e) {
             e.printStackTrace();
             return false;
         } finally {
             helper.endTransaction(); // 处理完成
         } 
        return true;
	}
}
