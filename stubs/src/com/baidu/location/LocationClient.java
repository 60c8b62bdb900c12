// Stand-in for the Baidu location SDK (not served by any registry here). There is no receiver: the
// position comes from the system properties baidu.location.latitude, baidu.location.longitude and
// (optional) baidu.location.city; without latitude and longitude there is no fix and the listeners get null.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Delivers one fix to the listeners on the main thread; 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private BDLocation currentFix() {
		String lat = System.getProperty("baidu.location.latitude");
		String lon = System.getProperty("baidu.location.longitude");
		if (lat == null || lon == null) {
			return null;
		}
		String city = "all".equals(option.addrType) ? System.getProperty("baidu.location.city") : null;
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lon), city);
	}
}
