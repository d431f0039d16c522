/*
 * A three-second countdown that sets Main's videoPopupLayout to GONE when it finishes.
 * CountDownTimer runs only after start() is called.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.CountDownTimer;
import android.view.View;

final class HideViewTimer extends CountDownTimer {
	

	private Main main;
	final private int mode;
	
	HideViewTimer(Main main) {
		super(3000, 3000);
		// mode is fixed at 1 here, so onFinish always hides the layout.
		mode = 1;
		this.main = main;

	}

	@Override
	public final void onTick(long millis) {
	}

	@Override
	public final void onFinish() {
		if (mode == 1) {
			main.videoPopupLayout.setVisibility(View.GONE);
		}
	}	
}
