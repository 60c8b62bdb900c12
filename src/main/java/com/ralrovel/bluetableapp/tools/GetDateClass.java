/*
 * Builds and converts date and time strings in several fixed formats. The current-time methods
 * getNowDate, getNowYear, getNowDateII, getNowTime, getNowTimeII, getNowMonth and getTodyDateTime
 * read the calendar field, which is captured when the object is created, so they report that
 * moment rather than the call time. getTodayDate, getFirstDayOfMonth, getlastMonth and
 * getLastWeekDate read the clock afresh instead. The month and day fields are scratch buffers
 * overwritten by each formatting call, so one instance should not be shared across threads. The
 * string-reshaping helpers catch any exception, print it and return "0".
 */
package com.ralrovel.bluetableapp.tools;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 获取各种各样的时间
 */
@SuppressLint("SimpleDateFormat") 
public class GetDateClass {
	/**
	 * Snapshot of the current time taken at construction; it is never refreshed, so a long-lived
	 * instance keeps returning the same date and time.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Scratch fields written by getNowDate, getNowDateII and getNowMonth; no method relies on
	 * their values between calls.
	 */
	private String month = null;
	private String day = null;
	
	/**
	 * 将毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
	 * @param timeData
	 * @return
	 */
	public String getTimeFromTimestamp(String timeData){
		// A null timestamp yields an empty string, while a non-numeric one throws
		// NumberFormatException, which is not caught here; formatting uses the device's default
		// time zone.
		String curTime = "";
		if(timeData != null){
			long currentTime= Long.parseLong(timeData);
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date date = new Date(currentTime);
		    curTime = formatter.format(date);
		}
		return curTime;
	}
	
	/**
	 * 将毫秒时间戳格式化为 yyyy/MM/dd
	 * @param timeData
	 * @return
	 */
	public String getDateFromTimestamp(String timeData){
		String curTime = "";
		if(timeData != null){
			long currentTime= Long.parseLong(timeData);
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		    Date date = new Date(currentTime);
		    curTime = formatter.format(date);
		}
		return curTime;
	}
	
	/**
	 * 将毫秒时间戳格式化为 MM-dd HH:mm
	 * @param timeData
	 * @return
	 */
	public String getFromTimestamp(String timeData){
		String curTime = "";
		if(timeData != null){
			long currentTime= Long.parseLong(timeData);
		    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		    Date date = new Date(currentTime);
		    curTime = formatter.format(date);
		}
		return curTime;
	}
	
	
	/**
	 * 截取当前时间的年月日 20140831
	 * @return
	 */
	public String getNowDate() {
		// Calendar.MONTH is zero-based, hence the +1; both parts are zero-padded, so August 31,
		// 2014 gives "20140831".
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
		} else {
			month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		}

		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		}
		String Date = String.valueOf(calendar.get(Calendar.YEAR)) + month + day;
		return Date;
	}
	
	public  String getNowYear() {
		// First day of the snapshot year in yyyyMMdd form, e.g. "20140101".
		String Date = String.valueOf(calendar.get(Calendar.YEAR)) + "01" + "01";
		return Date;
	}
	/**
	 * 今天年月日II 2014-08-31
	 * @return
	 */
	public String getNowDateII() {
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
		} else {
			month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		}

		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		}
		String ad = String.valueOf(calendar.get(Calendar.YEAR));
		String Date = ad + "-" + month + "-" + day;
		return Date;
	}

	public static String getNowDateI(String date) {
		// Expects yyyy-MM-dd with separators at index 4 and 7: "2014-08-31" becomes "20140831";
		// input shorter than 10 characters falls into the catch and returns "0".
		String so = "0";
		try {
			String y = date.substring(0, 4);// 年
			String m = date.substring(5, 7);// 月
			String r = date.substring(8, 10);// 日
			so = y + m + r;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return so;

	}

	public static String getNowDate(String date1) {
		// Expects yyyyMMdd: "20140831" becomes "2014年08月31日"; fewer than 8 characters returns "0".
		String so = "0";
		try {
			String y = date1.substring(0, 4);// 年
			String m = date1.substring(4, 6);// 月
			String r = date1.substring(6, 8);// 日
			so = y + "年" + m + "月" + r + "日";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return so;

	}

	/**
	 * 获取本月第一天日期
	 * 
	 * @return
	 */
	public String getFirstDayOfMonth() {
		// Uses a fresh Calendar rather than the snapshot field, so the result reflects the call
		// time.
		Calendar cal = Calendar.getInstance();// 获取当前日期
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		cal.set(Calendar.DAY_OF_MONTH, 1);
		java.util.Date beginTime = cal.getTime();
		String beginTime1 = datef.format(beginTime);
		return beginTime1;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public String getNowTime() {
		// Produces HHmmss, e.g. "090507", the same format getSubtract takes.
		String time = format(calendar.get(Calendar.HOUR_OF_DAY))
				+ format(calendar.get(Calendar.MINUTE))
				+ format(calendar.get(Calendar.SECOND));
		return time;
	}

	public String getNowTimeII() {
		String time = format(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ format(calendar.get(Calendar.MINUTE));
		return time;
	}

	/**
	 * 获得今天的当前时间与日期
	 * 
	 * @return
	 */
	public String getTodyDateTime() {
		String now = getNowDateII() + " " + getNowTimeII();
		return now;
	}

	private String format(int x) {
		// Pads single-digit values only: 7 becomes "07", 12 stays "12".
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	public  Date getDate(String currentTime, int intervals) throws ParseException {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date OutDate = dateFormat.parse(currentTime);
		Calendar cal = Calendar.getInstance();
		cal.setTime(OutDate);
		// Setting DAY_OF_YEAR below 1 relies on the lenient Calendar rolling back into the
		// previous year: 2014-01-03 minus 5 sets day -2, which resolves to 2013-12-29.
		int interval = cal.get(Calendar.DAY_OF_YEAR);
		cal.set(Calendar.DAY_OF_YEAR, interval - intervals);
		return cal.getTime();
	}
	
	/**
	 * 获得今天之前 intervals 天的日期
	 * @param intervals
	 * @return
	 */
	public String getLastWeekDate(int intervals){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// A new instance is created so the base date is taken at call time, not from this object's
		// snapshot.
		GetDateClass getDate = new GetDateClass();
		Date date = null;
		  try {  
		      date =  getDate.getDate(getDate.getNowDateII(), intervals);  
		  } catch (ParseException e) {  
		      e.printStackTrace();  
		  }
		  return df.format(date);
	}
	

	/**
	 * 两个 HHmmss 格式时间之间的时间差
	 * @param String1
	 * @param String2
	 * @return
	 */
	public String getSubtract(String String1, String String2) {
		String so = "0";
		try {
			String h = "0";
			String m = "0";
			String s = "0";
			// Each HHmmss value becomes seconds since midnight: "083000" gives 30600 and "101545"
			// gives 36945, a difference of 6345 seconds, which splits into 1 h, 35 min, 45 s and
			// returns "01:35:45". Non-numeric input returns "0".
			long dt1 = Integer.parseInt(String1);
			long dt2 = Integer.parseInt(String2);
			long d2 = (dt2 / 10000) * 3600 + (dt2 % 10000 / 100) * 60
					+ dt2 % 100;
			long d1 = (dt1 / 10000) * 3600 + (dt1 % 10000 / 100) * 60
					+ dt1 % 100;
			long t = d2 - d1;
			long hour = t / 3600;
			t = t % 3600;
			long minute = t / 60;
			t = t % 60;
			long second = t;
			if (hour / 10 == 0) {
				h = h + String.valueOf(hour);
			} else {
				h = String.valueOf(hour);
			}
			if (minute / 10 == 0) {
				m = m + String.valueOf(minute);
			} else {
				m = String.valueOf(minute);
			}
			if (second / 10 == 0) {
				s = s + String.valueOf(second);
			} else {
				s = String.valueOf(second);
			}
			so = h + ":" + m + ":" + s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return so;

	}
	
	/**
	 * 查询当前月份
	 * @return
	 */
	public String getNowMonth() {
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
		} else {
			month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		}
		String ad = String.valueOf(calendar.get(Calendar.YEAR));
		String Date = ad + "-" + month;
		return Date;
	}
	/*******查询上一个月********/
	public  String getlastMonth(){
		// Unlike the other methods, this reads the time in the Asia/Shanghai zone regardless of
		// the device zone.
		TimeZone tzChina = TimeZone.getTimeZone("Asia/Shanghai");
		int y =    Calendar.getInstance(tzChina).get(Calendar.YEAR);
		int m =	Calendar.getInstance(tzChina).get(Calendar.MONTH)+1;

		String txt="";

		// January wraps to December of the previous year; November and December give two-digit
		// months 10 and 11, all others get a leading zero, e.g. March 2014 gives "2014-02".
		if(m == 1){
			txt = (y-1) + "-"+ 12;
		}else{
			if(m > 10){
				txt = y + "-"+ (m-1);
			}else{
				txt = y + "-0" + (m-1);
			}
		}
		return txt;	
	}

	
	/**
	 * 将月份(从0开始)和日期格式化为 MM-dd
	 * @param mon
	 * @param day
	 * @return
	 */
	public String Moth_Day(int mon,int day){
		String date="";
		String month_of_year = "";
		String day_of_month = "";
		{
			// mon is zero-based as in Calendar.MONTH: Moth_Day(7, 5) returns "08-05".
			if (mon + 1 < 10) {
				month_of_year = "0" + String.valueOf(mon + 1);
			} else {
				month_of_year = String.valueOf(mon + 1);
			}

			if (day < 10) {
				day_of_month = "0" + String.valueOf(day);
			} else {
				day_of_month = String.valueOf(day);
			}
			date=month_of_year+"-"+day_of_month;
		}
		return date;	
	}
	
	/**
	 * 分割时间，变成4：20：20样式
	 * @param String1
	 * @return
	 */
	public String getTime(String String1) {
		String so = "0";
		try {
			// Reads the first six characters as HHmmss: "042020" becomes "04:20:20"; shorter input
			// returns "0".
			String h = String1.substring(0, 2);// 时
			String m = String1.substring(2, 4);// 分
			String r = String1.substring(4, 6);// 秒
			so = h + ":" + m + ":" + r;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return so;
	}

	public String getTodayDate() {
		Date date = new Date();//取时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(date);
		return today;
	}
}
