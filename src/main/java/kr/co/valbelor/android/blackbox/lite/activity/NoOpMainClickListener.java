/*
 * Dialog button handler whose click performs no action, leaving the dialog's own handling as the
 * only effect of the press.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

final class NoOpMainClickListener implements DialogInterface.OnClickListener {
	
	private Main main;
	
	NoOpMainClickListener(Main main) {
		this.main = main;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Nothing.
	}
}
