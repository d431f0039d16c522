package kr.co.valbelor.android.blackbox.utill;

import android.content.DialogInterface;

/**
 * Does nothing, so the button only dismisses the dialog; used for the negative button of the
 * lite-version dialog.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// nothing to do, the button closes the dialog
	}

}
