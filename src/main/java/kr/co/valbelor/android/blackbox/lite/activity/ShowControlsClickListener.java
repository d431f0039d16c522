package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * When we click to show controls, save last touch time, and show the
 * controller.
 */
final class ShowControlsClickListener implements View.OnClickListener {

	private PlayerActivity activity;

	ShowControlsClickListener(PlayerActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void onClick(View v) {
		// elapsedRealtime keeps counting through wall-clock changes, so lastTouchTime must only be
		// compared against the same clock.
		activity.lastTouchTime = SystemClock.elapsedRealtime();
		activity.controllerLayout.setVisibility(View.VISIBLE);
	}
}
