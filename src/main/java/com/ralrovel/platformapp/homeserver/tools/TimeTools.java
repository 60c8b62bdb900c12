/*
 * Converts date and time strings with the fixed yyyy-MM-dd and HH:mm patterns and the default
 * locale. Each call builds its own SimpleDateFormat, so no formatter state is shared between
 * calls.
 */
package com.ralrovel.platformapp.homeserver.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具：日期为"yyyy-MM-dd"，时间为"HH:mm"
 */
public class TimeTools {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String TIME_PATTERN = "HH:mm";
	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 把日期换成pattern的格式，如("2016-05-20", "MM/dd")得"05/20"
	 */
	public static String formatDate(String date, String pattern) throws ParseException {
		// Throws ParseException when date does not begin with a yyyy-MM-dd value; parse ignores
		// trailing text after a valid date.
		Date d = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}

	/**
	 * 日期是星期几，如"2016-05-20"得"周五"
	 */
	public static String getWorkOfDate(String date) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the table
		// from Sunday.
		return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 今天的日期
	 */
	public static String getNowTime() {
		return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date());
	}

	/**
	 * 开始时间加上间隔（分钟）得结束时间，如("09:00", "90")得"10:30"；时间或间隔不对时返回""
	 */
	public static String getSecondTimeFromFirstTimeAndInterVal(String firstTime, String interval) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault());
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(firstTime));
			// The interval may be negative or longer than a day, and the result wraps on the
			// clock, so "23:30" plus "60" gives "00:30". A null time, or a null or non-numeric
			// interval, throws inside the try and yields an empty string.
			calendar.add(Calendar.MINUTE, Integer.parseInt(interval.trim()));
			return format.format(calendar.getTime());
		} catch (ParseException | RuntimeException e) {
			return "";
		}
	}
}
