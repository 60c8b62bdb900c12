// Stand-in for the old AMap location SDK's obfuscated location manager `a` (not served by any
// registry here), with the members GpsProvider uses; nothing creates a GpsProvider.
package com.amap.api.location;

import android.os.Handler;

public class a {
	/** elapsedRealtime of the last GPS fix with three or more satellites. */
	long i;
	private boolean gpsOn;

	/** Told whether GPS runs (GpsProvider says false when GPS stops). */
	void b(boolean on) {
		gpsOn = on;
	}

	/** The SDK's handler (originally `a.a`) that receives GpsProvider's messages. */
	public static class a_2 extends Handler {
	}
}
