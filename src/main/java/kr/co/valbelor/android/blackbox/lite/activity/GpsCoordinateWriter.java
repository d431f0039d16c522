package kr.co.valbelor.android.blackbox.lite.activity;

import android.text.format.Time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

/**
 * Runs for one clip: ends when preview.recording turns false or preview.gpsFilePath names the next clip.
 */
final class GpsCoordinateWriter implements Runnable {
	
	private Preview preview;
	
	GpsCoordinateWriter(Preview preview) {
		this.preview = preview;
	}

	@Override
	public final void run() {
		Time t = new Time();
		String gpsCode = null;
		String gpsFilePath = preview.gpsFilePath;
		File gpsFile = new File(gpsFilePath);
		preview.createGpsFile(gpsFile);
		
		// Append one "time/latitude/longitude" line every 500 ms while this clip records
		while (preview.recording && gpsFilePath.equals(preview.gpsFilePath)) {
			// Ticks without a fix add no line, so a lost fix shows up as a gap in the times.
			if (Main.hasLocationFix) {
				// Wall-clock time in the default time zone.
				t.set(System.currentTimeMillis());
				if (gpsCode == null) { 
					Logger.debug("Main", "gps code null = " + gpsCode);
					// Lines have the form "<formatTime time>/latitude/longitude", joined by "\n" with
					// no trailing newline.
					gpsCode = Preview.formatTime(t.hour, t.minute, t.second) + "/" + Main.latitude + "/" + Main.longitude;
				} else {
					Logger.debug("Main", "gps code not null = " + gpsCode);
					gpsCode += "\n" + Preview.formatTime(t.hour, t.minute, t.second) + "/" + Main.latitude + "/" + Main.longitude;
				}
			}
			
			try {
				// An interrupt is only logged. The loop ends only when this clip ends (stop or cut).
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// The whole track is kept in memory and written once, replacing any earlier file content.
		if (gpsCode != null) {
			Logger.debug("Main", "start() strGPSCoordinates != null");

			if (!gpsFile.exists()) {
				try {
					gpsFile.createNewFile();
				} catch (IOException e) {
					Logger.error("Main", "Could not create new file " + e.getMessage());
				}
			}

			// The stream is closed even when the write fails.
			try (FileOutputStream gpsOutputStream = new FileOutputStream(
						gpsFile)) {
				gpsOutputStream.write(gpsCode.getBytes());
				gpsOutputStream.flush();
			} catch (IOException e) {
				Logger.error("Main", "Could not create new file " + e.getMessage());
			}
		} else {	
			// With no fix during recording, the file is still opened and left empty.
			try {
				Logger.debug("Main", "start() strGPSCoordinates null");
				FileOutputStream gpsOutputStream = new FileOutputStream(gpsFile);
				gpsOutputStream.flush();
				gpsOutputStream.close();
			} catch (Exception e) {
				Logger.error("Main", "Could not create new file " + e.getMessage());
			}
		}
		
	}
}
