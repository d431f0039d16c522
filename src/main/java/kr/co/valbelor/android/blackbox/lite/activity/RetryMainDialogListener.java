/*
 * Dialog button handler that logs a retry press and passes Main to the static
 * showDataConnectOption helper; neither the dialog nor the button id is read.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class RetryMainDialogListener implements DialogInterface.OnClickListener {
	
	private Main main;
	
	RetryMainDialogListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {					                        	
       
     	Logger.debug("Main", "DIALOG Retry button is pressed");
     	
     	// Same action as RetryDialogListener: the wireless settings open.
     	Main.showDataConnectOption(main);							
   }		
}
