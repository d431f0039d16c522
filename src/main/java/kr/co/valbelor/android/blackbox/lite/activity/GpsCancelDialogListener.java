/*
 * Dialog button handler that logs the press and stores CHECK_GPS as true through the settings
 * editor shared on Main.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class GpsCancelDialogListener implements DialogInterface.OnClickListener {
	
	private Main main; 
	
	GpsCancelDialogListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {					                        	
       
     	Logger.error("Main", "DIALOG Cancel button is pressed ... exitting now ... **********");

     	// commit() writes the staged flag synchronously, together with anything else staged
     	// earlier in the same shared editor.
     	main.settingPrefsEditor.putBoolean("CHECK_GPS", true);	
     	main.settingPrefsEditor.commit();									
   }
}
