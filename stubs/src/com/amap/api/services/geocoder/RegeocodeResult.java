// Stand-in for the AMap search SDK's reverse-geocode result (not served by any registry here); this
// stand-in does no reverse geocoding, so none is ever made.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private RegeocodeResult() {
	}
}
