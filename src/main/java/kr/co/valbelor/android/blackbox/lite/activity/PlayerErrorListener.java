/*
 * Logs each MediaPlayer error with its what and extra codes and changes no player state.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.media.MediaPlayer;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

@SuppressWarnings("javadoc")
final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

  private PlayerActivity activity;
  
  PlayerErrorListener(PlayerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onError(MediaPlayer mp, int what, int extra) {
    Logger.debug("PlayerActivity", "-=-=-=-=-=- MediaPlayer.OnErrorListener -=-=-=-=-=-");
    
    Logger.debug("PlayerActivity","Error: " + what + ", " + extra);
    
    // Returning false marks the error as unhandled, so MediaPlayer goes on to call its completion
    // listener.
    return false;
  }

}
