/*
 * Base activity that registers every instance with ExitApplication on creation. It also keeps a
 * static, process-wide activity list that subclasses fill by hand and can close by class.
 */
package com.ralrovel.platformapp.homeserver.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.ui.base.BaseActivity;

import java.util.Iterator;
import java.util.LinkedList;

public class HomeBaseActivity extends BaseActivity {

	// 保存activity
	private final static LinkedList<Activity> sActivityList = new LinkedList<Activity>();
	/**
	 * When false, progressDialog skips the superclass dialog.
	 */
	protected boolean isShowDialog = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration runs on every create; addActivity is not called here, so the local list
		// holds only activities added explicitly.
		ExitApplication.getInstance().addHomeActivity(this);
	}

	// 加入activity
	public void addActivity(Activity act) {
		sActivityList.add(act);
	}

	// 删除 activity
	public void removeActivity(Activity act) {
		if (sActivityList.contains(act)) {
			sActivityList.remove(act);
		}
	}
	
	// 显示dialog
	@Override
	public void progressDialog(String message){
		if (isShowDialog) {
			super.progressDialog(message);
		} else {
			isShowDialog = false;
		}
	}

	// Finish 指定Activity
	public void finish(Class<?> clazz) {
		Activity act;
		String className;
		// Matches by simple class name, so two classes with the same simple name in different
		// packages are treated as one. Only the first match is finished.
		for (Iterator<Activity> iter = sActivityList.iterator(); iter.hasNext();) {
			act = iter.next();
			className = act.getClass().getSimpleName();
			if (className == null || className.equals(""))
				continue;
			if (clazz.getSimpleName().equals(className)) {
				try {
					act.finish();
					removeActivity(act);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning at once is needed because removeActivity changes the list outside the
				// iterator, and calling iter.next() again would throw
				// ConcurrentModificationException.
				return;
			}
		}
	}
}
