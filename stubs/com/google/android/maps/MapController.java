/*
 * Stand-in for the Google Maps add-on v1 (com.google.android.maps), which no registry serves.
 * Moves the centre and zoom of its MapView; nothing is drawn.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		return zoomLevel;
	}
}
