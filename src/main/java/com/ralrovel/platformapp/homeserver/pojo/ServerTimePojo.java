/*
 * Holds one bookable date with its display name, id and list of time slots. HomeShowTime fills a
 * list of these from a JSON array with Gson, and ChooseTimeTools reads the names into its two
 * wheels and the ids back out when a row is picked.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.util.List;

/**
 * 预约时间款
 */
public class ServerTimePojo {
	
	
	private String dateName;
	
	private String dateId;
	
	/**
	 * When this list is not empty, ChooseTimeTools takes its first entry as the default time for
	 * the date.
	 */
	private List<TimePojo> data;

	public String getDateName() {
		return dateName;
	}

	public void setDateName(String dateName) {
		this.dateName = dateName;
	}

	public String getDateId() {
		return dateId;
	}

	public void setDateId(String dateId) {
		this.dateId = dateId;
	}

	public List<TimePojo> getData() {
		return data;
	}

	public void setData(List<TimePojo> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ServerTimePojo [dateName=" + dateName + ", dateId=" + dateId
				+ ", data=" + data + "]";
	}

	/**
	 * Each slot keeps a display name and an id. As a non-static inner class, any instance built
	 * with this constructor needs an enclosing ServerTimePojo.
	 */
	public class TimePojo{
		private String timeName;
		
		private String timeid;
		
		
		
		public String getTimeName() {
			return timeName;
		}

		public void setTimeName(String timeName) {
			this.timeName = timeName;
		}

		public String getTimeid() {
			return timeid;
		}

		public void setTimeid(String timeid) {
			this.timeid = timeid;
		}

		



		public TimePojo(String timeName,String timeid) {
	
			this.timeName = timeName;
			this.timeid = timeid;
		}
	}
	
	
}
