package com.ralrovel.platformapp.tools;

import android.widget.ListView;

/** List helpers; the work is UserUtil's. */
public class ViewUtil {

	/** Makes the list as tall as all its rows, for a list inside a ScrollView. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		UserUtil.setListViewHeightBasedOnChildren(listView);
	}
}
