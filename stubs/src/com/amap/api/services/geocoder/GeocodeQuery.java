// Stand-in for the AMap search SDK's geocode query (not served by any registry here).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
