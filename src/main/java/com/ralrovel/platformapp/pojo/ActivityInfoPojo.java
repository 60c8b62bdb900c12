/*
 * Carries one promotion as five strings with getters and setters; no conversion happens here, so
 * the price stays text and callers must parse it before any arithmetic.
 */
package com.ralrovel.platformapp.pojo;

/**
 * A promotion offered on a top-up: its code, name, price (whole yuan, as text) and date range.
 */
public class ActivityInfoPojo {
	private String activity_code;
	private String activity_name;
	/**
	 * Kept as text: a value such as "10" must be parsed by the reader, and a null or non-numeric
	 * value passes through unchecked.
	 */
	private String activity_price;
	/**
	 * startdate and enddate are plain strings with no format enforced here, so any comparison of
	 * the range is left to callers.
	 */
	private String startdate;
	private String enddate;

	public String getActivity_code() {
		return activity_code;
	}

	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_price() {
		return activity_price;
	}

	public void setActivity_price(String activity_price) {
		this.activity_price = activity_price;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
}
