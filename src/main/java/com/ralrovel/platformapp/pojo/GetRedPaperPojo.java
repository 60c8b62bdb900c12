/*
 * Holds one red packet as four strings; the list task fills it from each JSON entry and stores
 * gaindate already formatted from the millisecond timestamp, not the raw number.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 红包
 */
public class GetRedPaperPojo {
	private String uuid;
	/**
	 * amount is kept as text as the server sent it.
	 */
	private String amount;
	private String redpaper_name;
	private String gaindate;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRedpaper_name() {
		return redpaper_name;
	}

	public void setRedpaper_name(String redpaper_name) {
		this.redpaper_name = redpaper_name;
	}

	public String getGaindate() {
		return gaindate;
	}

	public void setGaindate(String gaindate) {
		this.gaindate = gaindate;
	}
}
