// Stand-in for the old AMap location SDK's error (not served by any registry here); only GpsProvider names it.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	public AMapLocException(String message) {
		super(message);
	}
}
