package kr.co.valbelor.android.blackbox.utill;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {

	private ArrayList items = new ArrayList();

	/** Creates a marker overlay with the marker's "anchor point" at the drawable's center and the default marker */
	public MarkerOverlay(Drawable defaultMarker)
	{
		// The default marker is anchored at its center.
		super(boundCenter(defaultMarker));
	}


	/** Removes the last item added to the overlay */
	public final void removeLastItem()
	{
		// Throws IndexOutOfBoundsException when the overlay is empty.
		items.remove(items.size() - 1);
		populate();
	}

	/** Adds an overlay item using the overlay's default marker **/
	public final void addItem(OverlayItem overlay)
	{
		items.add(overlay);
		// populate() makes ItemizedOverlay read size() and createItem() again, so it has to follow
		// every add, removal and clear.
		populate();
	}

	/** Adds an overlay item using a custom marker **/
	public final void addItemWithMarker(OverlayItem overlay, Drawable marker)
	{
		if (marker!= null) overlay.setMarker(boundCenter(marker));
		addItem(overlay);
	}

	/** Makes the overlay read its items again **/
	public final void populateOverlay()
	{
		populate();
	}

	/** Clears all items from the overlay **/
	public final void clearItems()
	{
		items.clear();
		populate();
	}

	@Override
	protected final OverlayItem createItem(int i)
	{
		// i ranges over 0 to size()-1, as read by populate().
		return (OverlayItem) items.get(i);
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// The shadow flag is always false, so markers never draw as shadows.
		super.draw(canvas, mapView, false);
	}

	@Override
	public final int size() {
		return items.size();
	}
}
