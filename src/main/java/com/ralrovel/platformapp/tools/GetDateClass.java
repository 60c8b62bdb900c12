/*
 * Formats millisecond timestamps into fixed date-time patterns and produces padded strings for the
 * current date and time. The getNow* methods and getTodyDateTime read a Calendar captured when the
 * object was constructed, so they report the instance's creation moment, while getTodayDate reads
 * a fresh Date on each call. Formatting uses the device's default time zone.
 */
package com.ralrovel.platformapp.tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @ClassName: GetDateClass 
 * @Description: 获取当前时间 
 */
@SuppressLint("SimpleDateFormat")
public class GetDateClass {
    /**
     * Scratch fields overwritten by each getNowDate or getNowDateII call.
     */
    private String month = null;
    private String day = null;
    /**
     * Captured once at construction and never refreshed.
     */
    Calendar c = Calendar.getInstance();

    /**
     * 时间戳转换成字符窜
     * 
     * @param datetime
     * @return
     */
    public String getTimeFromTimestamp(String datetime) {
        String date = "";
        if (datetime != null) {
            // Expects epoch milliseconds; null returns "", while non-numeric text throws
            // NumberFormatException.
            long currentTime = Long.parseLong(datetime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = new Date(currentTime);
            date = sdf.format(d);
        }
        return date;
    }

    /**
     * 时间戳转换成字符窜
     * 
     * @param datetime
     * @return
     */
    public String getDateFromTimestamp(String datetime) {
        String date = "";
        if (datetime != null) {
            long currentTime = Long.parseLong(datetime);
            // Date only, slash-separated, for example "yyyy/MM/dd".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date d = new Date(currentTime);
            date = sdf.format(d);
        }
        return date;
    }

    /**
     * 时间戳转换成字符窜
     * 
     * @param datetime
     * @return
     */
    public String getFromTimestamp(String datetime) {
        String date = "";
        if (datetime != null) {
            long currentTime = Long.parseLong(datetime);
            // Drops the year and seconds, giving month-day and hour:minute.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            Date d = new Date(currentTime);
            date = sdf.format(d);
        }
        return date;
    }

    /**
     * 获取当前系统日期，返回足网使用的格式
     * 
     * @return
     */
    public String getNowDate() {
        // Calendar.MONTH is zero-based, hence the +1; month 3 becomes "03" and day 7 becomes "07",
        // so the result ends in "0307".
        if (c.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + String.valueOf(c.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(c.get(Calendar.MONTH) + 1);
        }
        if (c.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        } else {
            day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        }
        return String.valueOf(c.get(Calendar.YEAR)) + month + day;
    }

    /**
     * 获取当前系统年份1月1日，返回足网使用的格式
     * 
     * @return
     */
    public String getNowYear() {
        // Year of the captured calendar followed by "0101", with no separators.
        String nowDate = String.valueOf(c.get(Calendar.YEAR)) + "01" + "01";
        return nowDate;
    }

    /**
     * 获取当前系统日期
     * 
     * @return
     */
    public String getNowDateII() {
        // Same padding as getNowDate but joined with dashes as yyyy-MM-dd.
        if (c.get(Calendar.MONTH) + 1 < 10) {
            month = "0" + String.valueOf(c.get(Calendar.MONTH) + 1);
        } else {
            month = String.valueOf(c.get(Calendar.MONTH) + 1);
        }
        if (c.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        } else {
            day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        }
        return String.valueOf(c.get(Calendar.YEAR)) + "-" + month + "-" + day;
    }

    /**
     * 格式时间
     * 
     * @return
     */
    public String getNowTimeII() {
        // Hour uses the 24-hour field, so 5:03 PM gives "17:03".
        return format(c.get(Calendar.HOUR_OF_DAY)) + ":" + format(c.get(Calendar.MINUTE));
    }

    /**
     * 获取系统当前时间
     * 
     * @return
     */
    public String getTodyDateTime() {
        // Both parts come from the construction-time calendar, so they stay consistent with each
        // other.
        return getNowDateII() + " " + getNowTimeII();
    }

    /**
     * Pads single digits only: 5 becomes "05", 12 stays "12".
     */
    private String format(int x) {
        String s = "" + x;
        if (s.length() == 1)
            s = "0" + s;
        return s;
    }

    /**
     * 获取系统当前时间—-转换成固定的格式输出
     * 
     * @return
     */
    public String getTodayDate() {
        // Unlike the other getters, this reads the clock at call time.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String today = sdf.format(date);
        return today;
    }
}
