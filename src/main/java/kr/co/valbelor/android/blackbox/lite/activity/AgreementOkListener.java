/*
 * Handles the OK button of a dialog on the agreement screen; a press only writes a debug log line
 * and changes no state or screen.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.util.Log;

final class AgreementOkListener
  implements DialogInterface.OnClickListener
{
  private AgreementActivity activity;
  
  AgreementOkListener(AgreementActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.d("AgreementActivity", "DIALOG OK button is pressed");
  }
}
