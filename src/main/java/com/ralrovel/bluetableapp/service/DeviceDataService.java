/*
 * Stores and reads device records in the local SQLite table ENN_DEVICE_INFO, keyed by device
 * number and user name. The class is a lazily created singleton whose static context is replaced
 * on every getInstance call. Each data method fetches a read or write helper from DataBaseUtil
 * with that context. The read methods map cursor columns onto DeviceInfo objects. updateDeviceData
 * uses readDeviceData to choose between insert and update, while updateDeviceDataList replaces the
 * whole table. The write methods run inside a transaction and report failure as false instead of
 * throwing.
 */
package com.ralrovel.bluetableapp.service;

import android.content.Context;
import android.database.Cursor;

import com.ralrovel.bluetableapp.database.DataBaseConstDefine;
import com.ralrovel.bluetableapp.database.DataBaseUtil;
import com.ralrovel.bluetableapp.database.SQLiteDataBaseHelper;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @apiNote 设备信息Service
 */
public class DeviceDataService implements DataBaseConstDefine {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static DeviceDataService service;
    /**
     * Overwritten by each getInstance call, so all methods use the context passed most recently,
     * whichever caller supplied it.
     */
    private static Context mContext;


    /**
     * Private, so instances come only from getInstance.
     */
    private DeviceDataService() {
    }

    public static DeviceDataService getInstance(Context mcontext) {
        mContext = mcontext;
        if (null == service) {
            service = new DeviceDataService();
        }
        return service;
    }

    /**
     * @apiNote 获取设备信息
     * @param username
     * @return
     */
    public  List<DeviceInfo>  readDeviceDataList(String username) {
        // The list is empty when the cursor is null or has no rows for the user; the caller never
        // gets null.
        List<DeviceInfo> devicelist = new ArrayList<DeviceInfo>();
        SQLiteDataBaseHelper readHelper = DataBaseUtil.getInStance(mContext, "READ");
        Cursor c = readHelper.query("ENN_DEVICE_INFO", ENN_DEVICE_INFO_COLUMNS, "user_name =? ",
                new String[]{username});
        if (c != null) {
            final int count = c.getCount();
            if (count != 0) {
                // The cursor is placed on the first row before the loop, and moveToNext at the end
                // of each pass advances it once. As a result, count passes visit each row exactly
                // once.
                c.moveToFirst();
                for (int i = 0; i < count; i++) {
                    DeviceInfo mProject = new DeviceInfo();
                    // Columns are looked up by name, so each name must exist in the queried
                    // columns; otherwise getColumnIndex returns -1 and the read fails.
                    mProject.setDevice_no(c.getString(c.getColumnIndex("device_no")));
                    mProject.setDevice_name(c.getString(c.getColumnIndex("device_name")));
                    mProject.setUsername(c.getString(c.getColumnIndex("user_name")));
                    mProject.setCard_no(c.getString(c.getColumnIndex("card_no")));
                    mProject.setIc_remark(c.getString(c.getColumnIndex("ic_remark")));
                    mProject.setCard_count(c.getString(c.getColumnIndex("card_count")));
                    mProject.setCompany_code(c.getString(c.getColumnIndex("company_code")));
                    mProject.setBank_code(c.getString(c.getColumnIndex("bank_code")));
                    mProject.setFeatureInfo(c.getString(c.getColumnIndex("featureInfo")));
                    mProject.setExt1(c.getString(c.getColumnIndex("ext1")));
                    mProject.setExt2(c.getString(c.getColumnIndex("ext2")));
                    mProject.setExt3(c.getString(c.getColumnIndex("ext3")));
                    mProject.setExt4(c.getString(c.getColumnIndex("ext4")));
                    mProject.setExt5(c.getString(c.getColumnIndex("ext5")));
                    devicelist.add(mProject);
                    c.moveToNext();
                }
            }
            // Closed only when non-null. Both the empty and filled cases pass through here before
            // returning.
            c.close();
        }
        return devicelist;
    }

    /**
     * @apiNote 获取设备信息
     * @param devicecode
     * @param username
     * @return
     */
    public DeviceInfo readDeviceData(String devicecode, String username) {
        // Stays null when the query yields no rows, which updateDeviceData relies on to decide
        // between insert and update.
        DeviceInfo mDeviceInfo = null;
        SQLiteDataBaseHelper readHelper = DataBaseUtil.getInStance(mContext, "READ");
        Cursor c = readHelper.query("ENN_DEVICE_INFO", ENN_DEVICE_INFO_COLUMNS, "device_no =? and user_name =? ",
                new String[]{devicecode, username});
        if (c != null) {
            final int count = c.getCount();
            if (count != 0) {
                c.moveToFirst();
                // Values come from the first matching row, where moveToFirst left the cursor.
                mDeviceInfo = new DeviceInfo();
                for (int i = 0; i < count; i++) {
                    mDeviceInfo.setDevice_no(c.getString(c.getColumnIndex("device_no")));
                    mDeviceInfo.setDevice_name(c.getString(c.getColumnIndex("device_name")));
                    mDeviceInfo.setUsername(c.getString(c.getColumnIndex("user_name")));
                    mDeviceInfo.setCard_no(c.getString(c.getColumnIndex("card_no")));
                    mDeviceInfo.setIc_remark(c.getString(c.getColumnIndex("ic_remark")));
                    mDeviceInfo.setCard_count(c.getString(c.getColumnIndex("card_count")));
                    mDeviceInfo.setCompany_code(c.getString(c.getColumnIndex("company_code")));
                    mDeviceInfo.setBank_code(c.getString(c.getColumnIndex("bank_code")));
                    mDeviceInfo.setFeatureInfo(c.getString(c.getColumnIndex("featureInfo")));
                    mDeviceInfo.setExt1(c.getString(c.getColumnIndex("ext1")));
                    mDeviceInfo.setExt2(c.getString(c.getColumnIndex("ext2")));
                    mDeviceInfo.setExt3(c.getString(c.getColumnIndex("ext3")));
                    mDeviceInfo.setExt4(c.getString(c.getColumnIndex("ext4")));
                    mDeviceInfo.setExt5(c.getString(c.getColumnIndex("ext5")));
                }
            }
            c.close();
        }
        return mDeviceInfo;
    }


    /**
     * @apiNote 更新单个设备信息，如果有则更新，无则添加
     * @param deviceinfo
     * @return
     */
    public boolean updateDeviceData(DeviceInfo deviceinfo) {
        boolean dealFalg = true;
        DeviceInfo checkinfo;
        // Looked up through the read helper before the write transaction begins, using the same
        // device number and user name as the update's where clause.
        checkinfo = readDeviceData(deviceinfo.getDevice_no(), deviceinfo.getUsername());

        SQLiteDataBaseHelper writeHelper = DataBaseUtil.getInStance(mContext, "WRITE");
        writeHelper.beginTransaction();
        try {
            if (checkinfo == null) {
                // Values are positional and follow the column order of ENN_DEVICE_INFO_COLUMNS,
                // which the reading methods map back by column name.
                writeHelper.insert("ENN_DEVICE_INFO", DataBaseConstDefine.ENN_DEVICE_INFO_COLUMNS, new String[]{
                        deviceinfo.getDevice_no(),
                        deviceinfo.getDevice_name(),
                        deviceinfo.getUsername(),
                        deviceinfo.getCard_no(),
                        deviceinfo.getIc_remark(),
                        deviceinfo.getCard_count(),
                        deviceinfo.getCompany_code(),
                        deviceinfo.getBank_code(),
                        deviceinfo.getFeatureInfo(),
                        deviceinfo.getExt1(),
                        deviceinfo.getExt2(),
                        deviceinfo.getExt3(),
                        deviceinfo.getExt4(),
                        deviceinfo.getExt5()});
            } else {
                // Rewrites every column on rows matching the device number and user name,
                // including the two key columns with their unchanged values.
                writeHelper.update("ENN_DEVICE_INFO", DataBaseConstDefine.ENN_DEVICE_INFO_COLUMNS, new String[]{
                                deviceinfo.getDevice_no(),
                                deviceinfo.getDevice_name(),
                                deviceinfo.getUsername(),
                                deviceinfo.getCard_no(),
                                deviceinfo.getIc_remark(),
                                deviceinfo.getCard_count(),
                                deviceinfo.getCompany_code(),
                                deviceinfo.getBank_code(),
                                deviceinfo.getFeatureInfo(),
                                deviceinfo.getExt1(),
                                deviceinfo.getExt2(),
                                deviceinfo.getExt3(),
                                deviceinfo.getExt4(),
                                deviceinfo.getExt5()}, "device_no=? and user_name=? ",
                        new String[]{deviceinfo.getDevice_no(),
                                deviceinfo.getUsername()});
            }
            // Reached only if the insert or update did not throw. On an exception this call is
            // skipped and the method returns false; endTransaction runs in either case.
            writeHelper.transactionSuccessful();
        } catch (Exception e) {
            dealFalg = false;
            e.printStackTrace();
        } finally {
            writeHelper.endTransaction();
        }
        return dealFalg;
    }

    /**
     * @apiNote 批量更新设备信息
     * @param mDeviceInfo
     * @return
     */
    public boolean updateDeviceDataList( ArrayList<DeviceInfo> mDeviceInfo) {
        boolean dealFalg = true;
        SQLiteDataBaseHelper writeHelper = DataBaseUtil.getInStance(mContext, "WRITE");
        writeHelper.beginTransaction();
        try {
            // A null where clause removes every row for all users, not just those in the list. An
            // empty list therefore leaves the table empty, and a null list throws inside the try
            // and returns false.
            writeHelper.delete("ENN_DEVICE_INFO",null, null);
            for (DeviceInfo mdeviceinfo : mDeviceInfo) {
                writeHelper.insert("ENN_DEVICE_INFO", DataBaseConstDefine.ENN_DEVICE_INFO_COLUMNS, new String[]{
                        mdeviceinfo.getDevice_no(),
                        mdeviceinfo.getDevice_name(),
                        mdeviceinfo.getUsername(),
                        mdeviceinfo.getCard_no(),
                        mdeviceinfo.getIc_remark(),
                        mdeviceinfo.getCard_count(),
                        mdeviceinfo.getCompany_code(),
                        mdeviceinfo.getBank_code(),
                        mdeviceinfo.getFeatureInfo(),
                        mdeviceinfo.getExt1(),
                        mdeviceinfo.getExt2(),
                        mdeviceinfo.getExt3(),
                        mdeviceinfo.getExt4(),
                        mdeviceinfo.getExt5()});
            }
            // Marked successful only after the delete and all inserts have completed, so a failure
            // part way leaves the transaction unmarked when endTransaction runs.
            writeHelper.transactionSuccessful();
        } catch (Exception e) {
            dealFalg = false;
            e.printStackTrace();
        } finally {
            writeHelper.endTransaction();
        }
        return dealFalg;
    }

    /**
     * @apiNote 删除设备数据库信息
     * @param devicecode
     * @return
     */
    public boolean deleteDevice(String devicecode, String usrname) {
        boolean dealFalg = true;
        SQLiteDataBaseHelper writeHelper = DataBaseUtil.getInStance(mContext, "READ");
        writeHelper.beginTransaction();
        try {
            // Removes rows matching both device number and user name. False comes only from a
            // thrown exception, not from how many rows were removed.
            writeHelper.delete("ENN_DEVICE_INFO","device_no =? and user_name =? ", new String[]{devicecode,usrname});
            writeHelper.transactionSuccessful();
        } catch (Exception e) {
            dealFalg = false;
            e.printStackTrace();
        } finally {
            writeHelper.endTransaction();
        }
        return dealFalg;
    }


}
