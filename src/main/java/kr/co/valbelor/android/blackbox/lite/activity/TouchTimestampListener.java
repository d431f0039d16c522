/*
 * Records each touch on a view as elapsedRealtime in the player activity's lastTouchTime.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class TouchTimestampListener
  implements View.OnTouchListener
{
  private PlayerActivity activity;
  
  TouchTimestampListener(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    this.activity.lastTouchTime = SystemClock.elapsedRealtime();
    // Returning false leaves the event unconsumed, so the view still handles it.
    return false;
  }
}
