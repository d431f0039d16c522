/*
 * Once-a-second tick for the player that hides idle controls and updates the seek bar and time
 * text from the playback position.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;

import kr.co.valbelor.android.blackbox.utill.CommonUtil;

@SuppressWarnings("javadoc")
final class PlayerProgressTask implements Runnable {
 
  private PlayerActivity activity;
  
  PlayerProgressTask(PlayerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    // A lastTouchTime of zero means no touch yet; a touch at 10000 ms is hidden by the tick at
    // 13500 ms.
    if (activity.lastTouchTime > 0 && SystemClock.elapsedRealtime()
                                      - activity.lastTouchTime > 3000) {
      activity.hideController();
    }
    if (activity.mediaPlayer != null) {
      activity.seekBar.setProgress(activity.mediaPlayer
          .getCurrentPosition());
      activity.currentTimeText.setText(CommonUtil
          .formatDuration(activity.getApplicationContext(), (activity.mediaPlayer.getCurrentPosition() / 1000)));
    }
    // Reposts updateRunnable one second later, so ticks continue even while mediaPlayer is null.
    activity.videoSurface.postDelayed(activity.updateRunnable, 1000);
  }
}
