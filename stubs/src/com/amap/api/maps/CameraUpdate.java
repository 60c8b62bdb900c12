// Stand-in for the AMap SDK's camera change (not served by any registry here): a new target
// and/or zoom level.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
