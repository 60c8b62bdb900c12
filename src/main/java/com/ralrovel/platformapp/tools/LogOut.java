/*
 * Wraps Android Log calls behind a private switch and offers a crude file logger plus a timestamp
 * prefix. The logTips methods write to logcat under one tag only when FLAG is true. appendLog
 * reads the whole log file from external storage as GBK text, then rewrites it with the new entry
 * added at the end. TimeStampToLongStr builds a zero-padded current date-time string ending in "
 * -- ".
 */
package com.ralrovel.platformapp.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Scanner;

/**
 * @类描述：日志输出类
 */
public class LogOut {

    /**
     * False with no setter in this class, so the logTips methods print nothing unless this source
     * value is changed.
     */
    private static boolean FLAG = false; // 根据需要控制 是否要输出日志

    /**
     * Shared tag for every logTips call.
     */
    private static String TAG = "Enn"; // tag

    /**
     * @方法功能输出描述：日志输出
     */
    public static void logTipsV(String msg) {
        // The same FLAG gate guards the verbose, info and error variants.
        if (FLAG)
            Log.v(TAG, msg);
    }

    public static void logTipsI(String msg) {
        if (FLAG)
            Log.i(TAG, msg);
    }

    public static void logTipsE(String msg) {
        if (FLAG)
            Log.e(TAG, msg);
    }

    /**
     * 简单实现追加日志功能
     * 
     * @param newLog
     */

    public static void appendLog(String newLog) {
        // The log file lives in an "enn" directory at the external storage root.
        String path = Environment.getExternalStorageDirectory().getPath() + "/enn/ENNPlatformLog" + ".txt";
        File log = new File(path);
        try {
            // Parent directories are created before the file itself, so the first call works on a
            // fresh device.
            if (!log.exists()) {
                File parentDir = new File(log.getParent());
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                log.createNewFile();
            }
            // Loads the entire existing log into memory, rejoining lines with CRLF, since the
            // writer below truncates the file.
            Scanner sc = new Scanner(log, "GBK");
            StringBuilder sb = new StringBuilder();
            while (sc.hasNextLine()) {
                sb.append(sc.nextLine());
                sb.append("\r\n");
            }
            sc.close();

            // FileOutputStream without append truncates the file, so the old content is written
            // back first and the new entry follows.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(log), "GBK"), true);
            // println puts a line separator after the old content, so newLog starts on its own
            // line; newLog itself gets no trailing newline.
            pw.println(sb.toString());
            pw.write(newLog.toString());
            pw.flush();
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String TimeStampToLongStr() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // 返回的月份从0开始的，所以得到月份+1
        int month = c.get(Calendar.MONTH) + 1;
        System.out.println(c.get(Calendar.DAY_OF_MONTH));
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        String strYear = new StringBuilder(String.valueOf(year)).toString();
        // Each field under 10 gets a leading zero, so month 3 gives "03".
        String strMonth = (month < 10) ? ("0" + month) : new StringBuilder(String.valueOf(month)).toString();
        String strDay = (day < 10) ? ("0" + day) : new StringBuilder(String.valueOf(day)).toString();
        String strHour = (hour < 10) ? ("0" + hour) : new StringBuilder(String.valueOf(hour)).toString();
        String strMin = (min < 10) ? ("0" + min) : new StringBuilder(String.valueOf(min)).toString();
        String strSec = (sec < 10) ? ("0" + sec) : new StringBuilder(String.valueOf(sec)).toString();
        // Produces "yyyy-MM-dd HH:mm:ss -- " with a trailing separator and space.
        String resultdatetime = strYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMin + ":"
                + strSec + " -- ";
        return resultdatetime;
    }
}
