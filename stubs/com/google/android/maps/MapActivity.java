/*
 * Stand-in for the Google Maps add-on v1 (com.google.android.maps), which no registry serves.
 * Only the members the app calls; no map is rendered.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
