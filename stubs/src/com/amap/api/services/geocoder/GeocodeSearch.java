// Stand-in for the AMap search SDK's geocoder (not served by any registry here). It knows only the
// few addresses in the table below (city, name, latitude, longitude); any other query gets an empty
// result. Answers come on the main thread with rCode 0, the old SDK's success code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private static final Object[][] ADDRESSES = {
		{ "廊坊市", "新华小区", 39.5312, 116.7036 },
		{ "廊坊市", "和平里小区", 39.5268, 116.6905 },
		{ "廊坊市", "光明大厦", 39.5405, 116.7120 },
	};

	private final Handler handler;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Looks the name up within the city ("廊坊" matches "廊坊市"; no city matches any). */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		String name = query.locationName == null ? "" : query.locationName.trim();
		String city = query.city == null ? "" : query.city.trim();
		final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
		for (Object[] row : ADDRESSES) {
			if (row[1].equals(name) && ((String) row[0]).startsWith(city)) {
				found.add(new GeocodeAddress(new LatLonPoint((Double) row[2], (Double) row[3]), row[0] + name));
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(query, found), 0);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
