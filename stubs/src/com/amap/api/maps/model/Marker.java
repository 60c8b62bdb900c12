// Stand-in for the AMap SDK's marker (not served by any registry here): its options and the object
// the caller attaches.
package com.amap.api.maps.model;

public class Marker {
	final MarkerOptions options;
	private Object object;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
