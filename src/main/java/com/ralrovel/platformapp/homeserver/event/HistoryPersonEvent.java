/*
 * Carries one contact's name and phone as a plain holder with getters and setters, with no checks
 * on either value.
 */
package com.ralrovel.platformapp.homeserver.event;

/**
 * 联系人的通知Event（历史联系人或新填的联系人）
 */
public class HistoryPersonEvent {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
