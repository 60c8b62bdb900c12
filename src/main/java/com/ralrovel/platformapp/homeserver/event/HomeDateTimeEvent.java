/*
 * Serializable holder for a booking date and a start and end time, each a string, with helpers
 * that join them for display. Each helper returns an empty string unless every part it needs is
 * non-empty; TextUtils.isEmpty treats null as empty too.
 */
package com.ralrovel.platformapp.homeserver.event;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 时间实体类，描述想要预约服务的时间
 */
public class HomeDateTimeEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 年月日 */
	private String date;
	/** 时分 */
	private String firstTime;
	/** 时分 */
	private String secondTime;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public String getSecondTime() {
		return secondTime;
	}

	public void setSecondTime(String secondTime) {
		this.secondTime = secondTime;
	}

	/**
	 * Joins start and end with a hyphen: 09:00 and 11:00 give 09:00-11:00.
	 */
	public String getTimeSolt() {
		if (!TextUtils.isEmpty(firstTime) && !TextUtils.isEmpty(secondTime)) {
			return firstTime + "-" + secondTime;
		}
		return "";
	}

	public String getDateAndFirstTime() {
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(firstTime)) {
			return date + " " + firstTime;
		}
		return "";
	}

	public String getDateAndSecondTime() {
		if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(secondTime)) {
			return date + " " + secondTime;
		}
		return "";
	}

	/**
	 * Builds on getTimeSolt, so it needs the date and both times; a date D with those times gives
	 * D 09:00-11:00.
	 */
	public String getDateAndTimeSolt() {
		String timeSolt = getTimeSolt();
		if (!TextUtils.isEmpty(timeSolt) && !TextUtils.isEmpty(date)) {
			return date + " " + timeSolt;
		}
		return "";
	}

	@Override
	public String toString() {
		return "HomeDateTimeEvent [date=" + date + ", firstTime=" + firstTime
				+ ", secondTime=" + secondTime + "]";
	}

}
