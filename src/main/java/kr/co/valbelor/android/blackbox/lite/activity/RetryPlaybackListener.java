package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.util.Log;

final class RetryPlaybackListener
  implements DialogInterface.OnClickListener
{
  private PlayerActivity activity;
  
  RetryPlaybackListener(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.d("PlayerActivity", "DIALOG Retry button is pressed");
    
    // Unlike the 3G retry, no preference is stored before the settings open.
    this.activity.showDataConnectOption();
  }
}
