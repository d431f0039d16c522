package kr.co.valbelor.android.blackbox.lite;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's part: Robolectric refuses GpsStatus on every API above 30, while the platform refuses
 * it only to apps that target 31 or later. This shadow follows the platform's rule, so the
 * GpsStatus listener registers, and getGpsStatus reports the satellites that a run sets.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	private static GnssStatus satellites = new GnssStatus.Builder().build();

	private final Set<GpsStatus.Listener> gpsListeners = new LinkedHashSet<>();

	public static void setSatellites(GnssStatus status) {
		satellites = status;
	}

	@Resetter
	public static void reset() {
		satellites = new GnssStatus.Builder().build();
	}

	private static void refuseForNewTargets() {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30) {
			throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
		}
	}

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		refuseForNewTargets();
		gpsListeners.add(listener);
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		refuseForNewTargets();
		gpsListeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		refuseForNewTargets();
		return GpsStatus.create(satellites, 0);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return new ArrayList<>(gpsListeners);
	}
}
