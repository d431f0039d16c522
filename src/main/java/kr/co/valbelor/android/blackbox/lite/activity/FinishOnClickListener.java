/*
 * Dialog button handler that closes the Main activity with finish(), whichever button id arrives.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	private Main main;
	
	FinishOnClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
			main.finish();
	}
}
