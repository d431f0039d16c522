/*
 * Receives location updates for Main. Each non-null fix is stored as lastLocation, its accuracy is
 * copied into speedY, and the map is moved to it. The accuracy, together with gpsLevel (the count
 * of satellites in the fix, filled by GpsStatusListener), decides whether a "GPS Available" toast
 * is shown before Main.setMapAdShown runs. Provider and status changes are only logged.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.widget.Toast;

import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

final class GpsLocationListener implements LocationListener{
	
	private Main main;
	
	GpsLocationListener (Main main) {
		this.main = main;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			
			main.lastLocation = location;
			main.speedY = location.getAccuracy();
			
			// An accuracy of 0 with three or more satellites in the fix is replaced by 30, so the
			// window check below accepts it.
			if ( main.gpsLevel >= 3 && main.speedY == 0) {
				main.speedY = 30;
			}

			// Example: gpsLevel 4 and accuracy 0 become speedY 30, which lies in (0, 60], so the
			// toast shows while mapAdShown is false.
			if ( main.gpsLevel >= 3 && main.speedY <= 60 && main.speedY > 0) {
				if (main.mapAdShown == false) {
					CommonUtil.showToast(main, "GPS Available!!!!", Toast.LENGTH_LONG);
					Main.setMapAdShown(main);
				}
			}

			main.moveMapView(location);
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		Logger.debug("Main", "onProviderDisabled()");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		Logger.debug("Main", "onProviderEnabled()");
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		// -1 appears in the log when extras carry no satellite count.
		int numSatellites = extras.getInt("satellites", -1);
		String statusMessage = null;
		
		// Status values other than the three listed leave statusMessage null, which the log prints
		// as "null".
		switch (status) {
			case LocationProvider.AVAILABLE:
				statusMessage = "AVAILABLE";
				break;
			case LocationProvider.OUT_OF_SERVICE:
				statusMessage = "OUT_OF_SERVICE";
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				statusMessage = "TEMPORARILY_UNAVAILABLE";
				break;
		}
		final String logMessage = String.format("Provider: %s, status: %s, satellites: %d", provider, statusMessage, numSatellites);
		Logger.debug("GPS", logMessage);
	}
}
