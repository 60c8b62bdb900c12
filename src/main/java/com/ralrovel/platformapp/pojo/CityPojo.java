/*
 * Holds one city as its name, full pinyin and pinyin initials, Serializable so it can be stored as
 * one object.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

/** A city: its name, its full pinyin and its pinyin initials. */
public class CityPojo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityname;
	/**
	 * Both spellings are stored as given; nothing here derives py from pinyin, so set them
	 * together.
	 */
	private String pinyin;
	private String py;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
