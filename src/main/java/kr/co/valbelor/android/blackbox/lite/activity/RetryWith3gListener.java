/*
 * Handles a dialog's Retry button on the player screen: it stores true under CHECK_3G through the
 * activity's editor, commits it, then calls confirmDataWarning.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.util.Log;

final class RetryWith3gListener
  implements DialogInterface.OnClickListener
{
  private PlayerActivity activity;
  
  RetryWith3gListener(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.d("PlayerActivity", "DIALOG Retry button is pressed");
    
    this.activity.prefsEditor.putBoolean("CHECK_3G", true);
    this.activity.prefsEditor.commit();
    
    // Runs after the commit, so the flag is already saved when confirmDataWarning starts.
    this.activity.confirmDataWarning();
  }
}
