/*
 * Application subclass that installs FatalExceptionHandler on start, keeps the current customer
 * info, and tracks activities so they can all be finished together. exitblueTable finishes each
 * tracked activity that is not already finishing, empties the list and drops the customer info.
 */
package com.ralrovel.bluetableapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralrovel.bluetableapp.exception.FatalExceptionHandler;
import com.ralrovel.bluetableapp.pojo.CustomerInfoPojo;

import java.util.ArrayList;

public class ExitApplication extends Application{
	/**
	 * Set to the running application in onCreate; getInstance builds a new object only when it is
	 * called before that.
	 */
	private static ExitApplication back = null;
	private CustomerInfoPojo custmbaseinfo = null;//相关用户基本信息
	
	public CustomerInfoPojo getCustmbaseinfo() {
		return custmbaseinfo;
	}

	public void setCustmbaseinfo(CustomerInfoPojo custmbaseinfo) {
		this.custmbaseinfo = custmbaseinfo;
	}

	public void clear(){
		this.custmbaseinfo = null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		FatalExceptionHandler crashHandler = FatalExceptionHandler.getInstance();
		crashHandler.init(getApplicationContext());
		back = this;
	}
	
	public static ExitApplication getInstance(){
		if(back==null){
			back = new ExitApplication();
		}
		return back;
	}
	
	/**
	 * Static, so one list is shared by every instance; addBlueTableActivity skips activities that
	 * are already in it.
	 */
	private static ArrayList<Activity> backbluetablelist = new ArrayList<Activity>();
	
	public void addBlueTableActivity(Activity activity){
		if(!backbluetablelist.contains(activity)){
			backbluetablelist.add(activity);
		}
	}
	
	/** 退出登录 **/
	public void exitblueTable(Context context) {
		for (Activity activity : backbluetablelist) {
			// Activities that are already finishing are skipped rather than finished a second
			// time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		backbluetablelist.clear();
		custmbaseinfo = null;
	}

}
