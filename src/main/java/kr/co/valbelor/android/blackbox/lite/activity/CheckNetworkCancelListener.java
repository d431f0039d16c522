/*
 * Handles a dialog button by logging the press and storing CHECK_NETWORK as true through the
 * settings editor shared on Main.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class CheckNetworkCancelListener implements DialogInterface.OnClickListener {
	
	private Main main; 
	
	CheckNetworkCancelListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {					                        	
       
     	Logger.error("Main", "DIALOG Cancel button is pressed ... exitting now ... **********");

     	// The put only stages the value. commit() then writes it to storage synchronously on this
     	// thread.
     	main.settingPrefsEditor.putBoolean("CHECK_NETWORK", true);	
     	main.settingPrefsEditor.commit();									
   }
}
