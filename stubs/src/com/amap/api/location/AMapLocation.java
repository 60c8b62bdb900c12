// Stand-in for the old AMap location SDK's fix (not served by any registry here): a Location that
// can carry an error; only GpsProvider names it.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private AMapLocException exception;

	public AMapLocation(String provider) {
		super(provider);
	}

	public void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}
}
