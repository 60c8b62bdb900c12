/*
 * Writes log text to a fixed file on external storage and builds timestamp prefixes for entries.
 * appendLog creates the folder and file on first use, then rewrites the whole file on each call,
 * so its cost grows with the log's size.
 */
package com.ralrovel.bluetableapp.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Log日志管理类
 */
public class LogOut {
	
	public static void appendLog(String newLog) {
		File infoFile;
		// 创建一个文本文件
		infoFile = new File("/storage/sdcard0/bluetableapp/bluetableapp.txt");
		try {
			if (!infoFile.exists()) {
				File dir = new File(infoFile.getParent());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				infoFile.createNewFile();
			}

			// The file is read and written as GBK; existing lines are rejoined with CRLF, println
			// then adds a line break, and newLog is written without a trailing newline, so the
			// next call starts its entry on a new line.
			Scanner scanner = new Scanner(infoFile, "GBK");
			StringBuilder sb = new StringBuilder();
			while (scanner.hasNextLine()) {
				sb.append(scanner.nextLine());
				sb.append("\r\n");
			}
			scanner.close();

			PrintWriter pw = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(infoFile), "GBK"), true);
			pw.println(sb.toString());
			pw.write(newLog.toString());
			pw.flush();
			pw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/** 将当前时间转换成年月日时分秒字符串 */
	public static String TimeStampToLongStr() {
		// Returns e.g. "2014-08-31 09:05:07 -- ", with month, day, hour, minute and second
		// zero-padded to two digits and a trailing separator ready for a log message.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;// 系统当前时间在5月，此语句输出结果为4，要输出结果为5，就必须加上1；
		// Prints the day of month to standard output as a side effect.
		System.out.println(c.get(Calendar.DAY_OF_MONTH));
		int day = c.get(Calendar.DAY_OF_MONTH);// 返回1个月中得某1天,假设结果是9,若要输出09就还要进行判断；
		// Calendar.HOUR_OF_DAY is the 24-hour field (0 to 23), so no AM/PM marker is needed.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		String strYear = new StringBuilder(year + "").toString();
		String strMonth = "";
		if (month < 10) {
			strMonth = "0" + month;
		} else {
			strMonth = new StringBuilder(month + "").toString();
		}
		String strDay = "";
		if (day < 10) {
			strDay = "0" + day;
		} else {
			strDay = new StringBuilder(day + "").toString();
		}
		String strHour = "";
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = new StringBuilder(hour + "").toString();
		}
		String strMin = "";
		if (min < 10) {
			strMin = "0" + min;
		} else {
			strMin = new StringBuilder(min + "").toString();
		}
		String strSec = "";
		if (sec < 10) {
			strSec = "0" + sec;
		} else {
			strSec = new StringBuilder(sec + "").toString();
		}
		return new StringBuilder(strYear + "-").append(strMonth + "-")
				.append(strDay + " ").append(strHour + ":")
				.append(strMin + ":").append(strSec + " -- ").toString();
	}
	
}
