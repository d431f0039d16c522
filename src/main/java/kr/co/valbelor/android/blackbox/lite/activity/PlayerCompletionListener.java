/*
 * Resets the player screen when playback ends: it refreshes the overlay, shows the play icon and
 * the controls, rewinds to zero and sets isComplete for the activity.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.media.MediaPlayer;
import android.view.View;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

@SuppressWarnings("javadoc")
final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

  private PlayerActivity activity;
  
  PlayerCompletionListener(PlayerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onCompletion(MediaPlayer mp) {
    Logger.debug("PlayerActivity", "-=-=-=-=-=- MediaPlayer.OnCompletionListener -=-=-=-=-=-");
    
    activity.updateOverlay();
    activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_play);
    activity.controllerLayout.setVisibility(View.VISIBLE);
    // Rewinding the player and the seek bar together means the next start plays from the
    // beginning.
    activity.mediaPlayer.seekTo(0);
    activity.seekBar.setProgress(0);
    
    /* flag play complete flag */
    activity.isComplete = true;
    
  }

}
