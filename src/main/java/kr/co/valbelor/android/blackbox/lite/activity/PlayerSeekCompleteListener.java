/*
 * Listens for finished seeks and only writes a debug line; it reads nothing from the activity and
 * changes nothing.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.media.MediaPlayer;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

@SuppressWarnings("javadoc")
final class PlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

  private PlayerActivity activity;
  
  PlayerSeekCompleteListener(PlayerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onSeekComplete(MediaPlayer mp) {
    Logger.debug("PlayerActivity", "-=-=-=-=-=- MediaPlayer.OnSeekCompleteListener -=-=-=-=-=-");
  }
}
