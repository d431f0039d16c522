/*
 * Dialog button handler that stores CHECK_3G as true. When Main's isMapClicked flag is set, it
 * then shows the map right away.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class Retry3gDialogListener implements DialogInterface.OnClickListener {
	
	private Main main;
	
	Retry3gDialogListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {					                        	
       
     	Logger.debug("Main", "DIALOG Retry button is pressed");
     	
     	// The flag is committed before showMap runs, so the value is already stored when the map
     	// opens.
     	main.settingPrefsEditor.putBoolean("CHECK_3G", true);	
     	main.settingPrefsEditor.commit();
     	
     	if (main.isMapClicked) {
     		main.showMap();
     	}								
   }
}
