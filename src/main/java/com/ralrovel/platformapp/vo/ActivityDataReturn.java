/*
 * Bean for a promotion query result: a success flag, a message and a list, each false or null
 * until set.
 */
package com.ralrovel.platformapp.vo;

import com.ralrovel.platformapp.pojo.ActivityInfoPojo;

import java.util.ArrayList;

/**
 * The result of a promotion query: the promotions on success, else the message.
 */
public class ActivityDataReturn {
	private boolean success;
	private String message;
	private ArrayList<ActivityInfoPojo> activityinfolist;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this object.
	 */
	public ArrayList<ActivityInfoPojo> getActivityinfolist() {
		return activityinfolist;
	}

	public void setActivityinfolist(ArrayList<ActivityInfoPojo> activityinfolist) {
		this.activityinfolist = activityinfolist;
	}
}
