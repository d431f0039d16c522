/*
 * Handles a dialog's Retry button on the player screen by logging the press and calling the
 * activity's showDataConnectOption, storing no preference before it does so.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.util.Log;

final class RetryPlaybackDialogListener
  implements DialogInterface.OnClickListener
{
  private PlayerActivity activity;
  
  RetryPlaybackDialogListener(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.d("PlayerActivity", "DIALOG Retry button is pressed");
    
    // Same action as RetryPlaybackListener: only the wireless settings open.
    this.activity.showDataConnectOption();
  }
}
