/*
 * Registers GPS location and satellite-status listeners with a LocationManager and reports
 * failures and status back through a handler and a callback object. startLocation adds the status
 * listener and two GPS update requests: one uses the caller's interval and distance, the other is
 * fixed at 5000 ms with no minimum distance, and both deliver on the main looper. stopLocation
 * removes all three. onGpsStatusChanged counts satellites used in the fix and, with three or more,
 * stores the current elapsed realtime in the callback; a GPS stop event calls the callback with
 * false.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class GpsProvider {

	Context context;

	a.a_2 handler = null;

	a locationCallback;

	GpsProvider(Context context2, LocationManager aManager, a.a_2 handler,
			a callback) {
		context = context2;
		locationManager = aManager;
		locationCallback = callback;
		this.handler = handler;
	}

	void reset() {

	}

	public LocationManager locationManager = null;

	LocationListener periodicListener = new e(this);

	LocationListener locationListener = new f(this);

	private final GpsStatus.Listener gpsStatusListener = new g(this);

	/**
	 * gpsTime and dis apply only to the first request; periodicListener gets updates every 5
	 * seconds no matter how far the device moves.
	 */
	void startLocation(long gpsTime, float dis) {
		try {
			Looper looper = context.getMainLooper();
			// Looper.prepare throws if it is called twice on a thread, so it runs only when the
			// calling thread has no looper yet.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			locationManager.addGpsStatusListener(gpsStatusListener);
			locationManager.requestLocationUpdates("gps", gpsTime, dis,
					this.locationListener, looper);
			locationManager.requestLocationUpdates("gps", 5000L, 0.0F,
					this.periodicListener, looper);
		} catch (SecurityException e) {
			// A SecurityException is not rethrown: it becomes a message with what 100 whose obj is
			// an AMapLocation with provider gps and an attached exception, and nothing is sent
			// when handler is null.
			Message message = new Message();
			AMapLocation NmPointInfo = new AMapLocation("");
			NmPointInfo.setAMapException(new AMapLocException(
					"获取基站/WiFi信息为空或失败"));
			NmPointInfo.setProvider("gps");
			message.obj = NmPointInfo;
			message.what = 100;
			if (this.handler != null) {
				this.handler.sendMessage(message);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	void stopLocation() {
		if (this.locationListener != null) {
			locationManager.removeUpdates(this.locationListener);
		}
		if (this.gpsStatusListener != null) {
			locationManager.removeGpsStatusListener(this.gpsStatusListener);
		}
		if (this.periodicListener != null) {
			locationManager.removeUpdates(this.periodicListener);
		}
	}

	private void onGpsStatusChanged(int what, GpsStatus status) {
		switch (what) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				int maxSatellites = status.getMaxSatellites();
				Iterator<GpsSatellite> iters = status.getSatellites().iterator();
				int StartCount = 0;
				// Example: with maxSatellites 12 and four satellites used in the fix, StartCount
				// ends at 4, which meets the threshold of 3 below.
				while ((iters.hasNext()) && (StartCount <= maxSatellites)) {
					GpsSatellite s = iters.next();
					if (s.usedInFix()) {
						StartCount = StartCount + 1;
					}
				}
				if (StartCount >= 3) {
					locationCallback.i = SystemClock.elapsedRealtime();
					break;
				}
				break;
			case GpsStatus.GPS_EVENT_STARTED:
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				locationCallback.b(false);
		}
	}


}
