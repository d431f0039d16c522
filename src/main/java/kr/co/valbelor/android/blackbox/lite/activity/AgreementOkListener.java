package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.util.Log;

final class AgreementOkListener
  implements DialogInterface.OnClickListener
{
  private AgreementActivity activity;
  
  AgreementOkListener(AgreementActivity paramAgreementActivity)
  {
    this.activity = paramAgreementActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Log.d("AgreementActivity", "DIALOG OK button is pressed");
  }
}
