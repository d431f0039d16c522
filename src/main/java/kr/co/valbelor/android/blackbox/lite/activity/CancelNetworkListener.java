/*
 * Handles a dialog's Cancel button for the player screen by storing true under the CHECK_NETWORK
 * preference through the player activity's shared editor.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.util.Log;

final class CancelNetworkListener
  implements DialogInterface.OnClickListener
{
  private PlayerActivity activity;
  
  CancelNetworkListener(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.e("PlayerActivity", "DIALOG Cancel button is pressed ... exitting now ... **********");
    
    // Put and commit both go through the editor owned by the activity, so any other edits pending
    // on it are committed as well.
    this.activity.prefsEditor.putBoolean("CHECK_NETWORK", true);
    this.activity.prefsEditor.commit();
  }
}
