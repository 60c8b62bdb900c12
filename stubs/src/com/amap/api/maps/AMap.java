// Stand-in for the AMap 3D map (not served by any registry here): markers, polygons, listeners and
// the camera (target, zoom) kept as state; nothing is drawn.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private OnMapLoadedListener mapLoadedListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private LatLng target;
	private float zoom = 10;

	AMap() {
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	/** Adds the markers; with moveToCenter the camera moves to the centre of their positions. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (MarkerOptions option : options) {
			Marker marker = new Marker(option);
			added.add(marker);
			bounds.include(marker.getPosition());
		}
		markers.addAll(added);
		if (moveToCenter && !added.isEmpty()) {
			moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
		}
		return added;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	void clear() {
		markers.clear();
		polygons.clear();
	}

	/**
	 * The listeners and the adapter are only stored and nothing here ever calls them, whereas the
	 * real AMap calls onMapLoaded once the map has loaded and the marker and info-window listeners
	 * on taps.
	 */
	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
