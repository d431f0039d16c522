/*
 * Runs when the media player is prepared. It resets the seek bar to 0 with the clip's duration in
 * milliseconds as its maximum, shows the total time, then moves the map to match the clip.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.media.MediaPlayer;

import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener{
	
	private PlayerActivity activity;
	
	PlayerPreparedListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		
		Logger.debug("PlayerActivity", "-=-=-=-=-=- MediaPlayer.OnPreparedListener -=-=-=-=-=-");
		
		activity.seekBar.setProgress(0);
		activity.seekBar.setMax(activity.mediaPlayer.getDuration());
		
		Logger.debug("PlayerActivity", "mMediaPlayer.getDuration() : "
				+ activity.mediaPlayer.getDuration());

		// The duration is divided by 1000 in int arithmetic before formatting, so 65,900 ms
		// becomes 65 seconds.
		activity.totalTimeText.setText(CommonUtil.formatDuration(
				activity.getApplicationContext(),
				(long) (activity.mediaPlayer.getDuration() / 1000)));

		activity.moveMapView();
	}
}
