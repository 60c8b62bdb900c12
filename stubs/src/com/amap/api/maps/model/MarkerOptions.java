// Stand-in for the AMap SDK's marker options (not served by any registry here).
package com.amap.api.maps.model;

public class MarkerOptions {
	float anchorU = 0.5F, anchorV = 1F;
	LatLng position;
	String title, snippet;
	BitmapDescriptor icon;
	boolean draggable;
	int period = 20;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** Frames between icon changes of an animated marker. */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}
}
