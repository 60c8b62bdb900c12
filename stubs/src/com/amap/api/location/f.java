// Stand-in for the old AMap location SDK's obfuscated GPS listener `f` (not served by any registry
// here), so that GpsProvider compiles; nothing creates a GpsProvider, so it does nothing with a fix.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

class f implements LocationListener {
	f(GpsProvider provider) {
	}

	public void onLocationChanged(Location location) {
	}
}
