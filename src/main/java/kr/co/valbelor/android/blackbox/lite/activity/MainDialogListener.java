/*
 * Dialog button handler that passes Main to the static showGpsOptions helper, whatever button id
 * arrives.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

final class MainDialogListener implements DialogInterface.OnClickListener {
	
	private Main main;
	
	MainDialogListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		Main.showGpsOptions(main);
	}
}
