// Stand-in for the Baidu map SDK's marker image (not served by any registry here): the resource or
// view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	int resourceId;
	View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
		resourceId = 0;
		view = null;
	}
}
