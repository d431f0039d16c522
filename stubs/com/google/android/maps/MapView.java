/*
 * Stand-in for the Google Maps add-on v1 (com.google.android.maps), which no registry serves.
 * A plain view that keeps its centre, zoom and overlays; no map tiles are fetched or drawn.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center;

	int zoom;

	private final MapController controller = new MapController(this);

	private final List overlays = new ArrayList();

	private boolean satellite;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}
}
