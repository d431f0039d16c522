package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

final class EmptyVideoListClickListener implements DialogInterface.OnClickListener {
	
	private VideoListActivity activity;
	
	EmptyVideoListClickListener(VideoListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The click changes no state in the activity, and the pressed button is ignored.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Do nothing; the dialog closes on its own.
	}
}
