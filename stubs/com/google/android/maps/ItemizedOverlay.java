/*
 * Stand-in for the Google Maps add-on v1 (com.google.android.maps), which no registry serves.
 * Keeps the items that populate() reads from the subclass; markers are not drawn.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay {

	private final Drawable defaultMarker;

	private final List populated = new ArrayList();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Puts the drawable's centre on the point it marks. */
	protected static Drawable boundCenter(Drawable marker) {
		int halfWidth = marker.getIntrinsicWidth() / 2;
		int halfHeight = marker.getIntrinsicHeight() / 2;
		marker.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
		return marker;
	}

	/** Reads size() and createItem(i) again. */
	protected final void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
	}

	public OverlayItem getItem(int position) {
		return (OverlayItem) populated.get(position);
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
