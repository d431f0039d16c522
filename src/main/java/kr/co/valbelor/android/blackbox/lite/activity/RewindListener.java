/*
 * On each repeat callback, moves PlayerActivity's media player back one second, but only while it
 * is playing, and records that moment as the last touch.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;

import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.utill.RepeatListener;

/**
 * Repeat then start action listener for backward end button
 */
final class RewindListener implements RepeatListener {

	private PlayerActivity activity;
	
	RewindListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	// Seek backward by 1 second
	@Override
	public final void onRepeat() {
		Logger.debug("PlayerActivity", "-=-=-=-=-=- mRewListener -=-=-=-=-=-");
		
		if (activity.mediaPlayer.isPlaying()) {
			int currentPosition = (int) activity.mediaPlayer.getCurrentPosition();
			// Example: at 12,500 ms the seek target becomes 11,500 ms.
			currentPosition = currentPosition - 1000;
			activity.mediaPlayer.seekTo(currentPosition);
			// Uses the same elapsedRealtime clock as the other player listeners that set
			// lastTouchTime.
			activity.lastTouchTime = SystemClock.elapsedRealtime();
		}
	}
		
}
