package kr.co.valbelor.android.blackbox.lite.activity;

import android.view.View;

/**
 * We want the preview UI to disappear/reappear when user clicks on screen.
 */
final class MainClickListener implements View.OnClickListener {
	
	private Main main; 

	MainClickListener(Main main) {
		this.main = main;
	}
	
	@Override
    public final void onClick(View v) {
		// Taps while not recording are ignored. The side layout toggles only during recording.
		if (main.isRecording == true) {
			main.toggleSideLayout();
		}
	}
}
