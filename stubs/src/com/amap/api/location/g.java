// Stand-in for the old AMap location SDK's obfuscated GPS status listener `g` (not served by any
// registry here), so that GpsProvider compiles; the method it would call, GpsProvider.onGpsStatusChanged,
// is private, so it does nothing.
package com.amap.api.location;

import android.location.GpsStatus;

class g implements GpsStatus.Listener {
	g(GpsProvider provider) {
	}

	public void onGpsStatusChanged(int event) {
	}
}
