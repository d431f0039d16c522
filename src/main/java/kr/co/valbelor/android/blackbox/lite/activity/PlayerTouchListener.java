/*
 * Records the time of each tap on the player and shows the controls; the progress tick hides them
 * three seconds later.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;
import android.view.View;

@SuppressWarnings("javadoc")
final class PlayerTouchListener implements View.OnClickListener {
 
  private PlayerActivity activity;
  
  PlayerTouchListener(PlayerActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.lastTouchTime = SystemClock.elapsedRealtime();
    activity.controllerLayout.setVisibility(View.VISIBLE);
  }
}
