/*
 * On each repeat callback, moves PlayerActivity's media player forward one second, but only while
 * it is playing, and records that moment as the last touch.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;

import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.utill.RepeatListener;

/**
 * Repeat then start action listener for forward end button
 */
final class FastForwardListener implements RepeatListener {
	
	private PlayerActivity activity;
	
	FastForwardListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	// Seek forward by 1 second
			@Override
			public final void onRepeat() {
				Logger.debug("PlayerActivity", "-=-=-=-=-=- mFfwdListener -=-=-=-=-=-");
				if (activity.mediaPlayer.isPlaying()) {

					int currentPosition = (int) activity.mediaPlayer.getCurrentPosition();
					// Example: at 12,500 ms the seek target becomes 13,500 ms.
					currentPosition = currentPosition + 1000;
					activity.mediaPlayer.seekTo(currentPosition);
					
					// lastTouchTime uses the elapsedRealtime clock, so holding the button counts
					// as user activity.
					activity.lastTouchTime = SystemClock.elapsedRealtime();
				}
			}
}
