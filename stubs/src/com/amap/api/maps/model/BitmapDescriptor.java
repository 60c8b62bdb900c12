// Stand-in for the AMap SDK's marker image (not served by any registry here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
