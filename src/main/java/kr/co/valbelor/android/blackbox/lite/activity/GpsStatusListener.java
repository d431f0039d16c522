/*
 * Listens for GPS status events. On satellite updates, while Main's signal icon is visible, it
 * recomputes two shared fields: speedX, the highest signal-to-noise ratio seen, and gpsLevel, the
 * number of satellites used in the fix. Any exception is printed and not rethrown.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.view.View;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener {
	
	private Main main;
	
	GpsStatusListener (Main main) {
		this.main = main;
	}

	@Override
	public final void onGpsStatusChanged(int event) {
		try {
			this.main.gpsStatus = this.main.locationManager.getGpsStatus(null);

			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				
				if (this.main.gpsSignalImage.getVisibility() == View.VISIBLE) {
					Iterable<GpsSatellite> iterableObject = this.main.gpsStatus
							.getSatellites();
					Iterator<GpsSatellite> iterator = iterableObject.iterator();

					// Both fields are reset before the scan, so values from an earlier event do
					// not carry over.
					this.main.speedX = 0;
					this.main.gpsLevel = 0;

					while (iterator.hasNext()) {

						float speedTemp = 0;
						GpsSatellite sat = (GpsSatellite) iterator.next();
						speedTemp = sat.getSnr();
						// The comparison uses truncated ints. SNRs 31.2 then 31.8 leave speedX at
						// 31.2, because 31 is not greater than 31. The icon updates only when the
						// integer part rises and mapAdShown is true.
						if ((int) speedTemp > (int) this.main.speedX) {
							this.main.speedX = speedTemp;

							if (this.main.mapAdShown == true) {
								Main.updateGpsSignalImage(this.main, this.main.speedX);
							}
						}

						if (sat.usedInFix()) {
							this.main.gpsLevel += 1;
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
