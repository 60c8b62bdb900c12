/*
 * Holds one schedule slot as a time string and a status, with identity given by time alone.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 排班表的一个时段：time为"HH:mm"，status为0时可预约；两个时段的time相同即为同一时段
 */
public class HomeMasterSuedulingTable {

	private String time;
	private int status;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object o) {
		// A null time never matches, so such a slot equals no other slot; status is ignored in the
		// comparison.
		return o instanceof HomeMasterSuedulingTable && time != null
				&& time.equals(((HomeMasterSuedulingTable) o).time);
	}

	@Override
	public int hashCode() {
		return time == null ? 0 : time.hashCode();
	}
}
