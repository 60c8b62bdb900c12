/*
 * Holds app-wide state: a Baidu location client made when the app starts, the role strings of the
 * current city, the current customer's info, and static lists of open screens grouped by business.
 * Screens register themselves through the add methods. Each group's exit method finishes that
 * group's screens. exit finishes every group, then the general list, then the calling screen, and
 * drops the customer info. getInstance returns the instance stored in onCreate.
 */
package com.ralrovel.platformapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.ralrovel.platformapp.pojo.CustomerInfoPojo;

import java.util.ArrayList;

/** The app: the open screens by business, the city's roles, the customer info and the location client. */
public class ExitApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns the running app once the system has created it.
	 */
	private static ExitApplication instance;

	/**
	 * The lists are static, so screens registered through any instance share them, and each list
	 * holds a given screen once.
	 */
	private static ArrayList<Activity> activityList = new ArrayList<Activity>();
	private static ArrayList<Activity> blueicList = new ArrayList<Activity>();
	private static ArrayList<Activity> cngList = new ArrayList<Activity>();
	private static ArrayList<Activity> homeList = new ArrayList<Activity>();
	private static ArrayList<Activity> hotList = new ArrayList<Activity>();
	private static ArrayList<Activity> meterList = new ArrayList<Activity>();
	private static ArrayList<Activity> waterList = new ArrayList<Activity>();

	/**
	 * Created in onCreate with the application context; it stays null on an instance made by
	 * getInstance instead.
	 */
	public LocationClient mLocationClient;
	private ArrayList<String> roleDataList = new ArrayList<String>();// 当前城市的业务权限
	private CustomerInfoPojo custmbaseinfo = null;// 相关用户基本信息

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(getApplicationContext());
	}

	/** The running app; a bare instance when none has been created (outside the app). */
	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public ArrayList<String> getRoleDataList() {
		return roleDataList;
	}

	public void setRoleDataList(ArrayList<String> roleDataList) {
		this.roleDataList = roleDataList;
	}

	/** True if any role of the city contains type. */
	public boolean initroleData(String type) {
		// Matches by substring, not equality: with roles ["meter_read"], a type "meter" returns
		// true.
		for (int i = 0; i < roleDataList.size(); i++) {
			if (roleDataList.get(i).contains(type)) {
				return true;
			}
		}
		return false;
	}

	public CustomerInfoPojo getCustmbaseinfo() {
		return custmbaseinfo;
	}

	public void setCustmbaseinfo(CustomerInfoPojo custmbaseinfo) {
		this.custmbaseinfo = custmbaseinfo;
	}

	public void addActivity(Activity activity) {
		add(activityList, activity);
	}

	public void addBlueICActivity(Activity activity) {
		add(blueicList, activity);
	}

	public void addCNGActivity(Activity activity) {
		add(cngList, activity);
	}

	public void addHomeActivity(Activity activity) {
		add(homeList, activity);
	}

	public void addHotActivity(Activity activity) {
		add(hotList, activity);
	}

	public void addMeterActivity(Activity activity) {
		add(meterList, activity);
	}

	public void addWaterActivity(Activity activity) {
		add(waterList, activity);
	}

	public void exitblueic(Activity activity) {
		finishAll(blueicList);
	}

	public void exitCng(Activity activity) {
		finishAll(cngList);
	}

	public void exitHot(Activity activity) {
		finishAll(hotList);
	}

	public void exitmeter(Activity activity) {
		finishAll(meterList);
	}

	public void exitWater(Activity activity) {
		finishAll(waterList);
	}

	/** 退出程序: finishes every registered screen and the calling one. */
	public void exit(Context context) {
		// Business groups go first and the general list after them; a screen kept in more than one
		// list is finished once, because finishAll skips screens already finishing.
		finishAll(blueicList);
		finishAll(cngList);
		finishAll(homeList);
		finishAll(hotList);
		finishAll(meterList);
		finishAll(waterList);
		finishAll(activityList);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// After exit, getCustmbaseinfo returns null until it is set again.
		custmbaseinfo = null;
	}

	private static void add(ArrayList<Activity> list, Activity activity) {
		// Duplicate adds are ignored, so a screen registered twice appears once.
		if (!list.contains(activity)) {
			list.add(activity);
		}
	}

	/** The list is emptied first, so a screen whose finish() exits its group again finds nothing left. */
	private static void finishAll(ArrayList<Activity> list) {
		// The loop walks this copy, so changes made to the list from inside finish() cannot
		// disturb the iteration.
		ArrayList<Activity> activities = new ArrayList<Activity>(list);
		list.clear();
		for (Activity activity : activities) {
			// Screens that are already finishing are skipped rather than finished twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
