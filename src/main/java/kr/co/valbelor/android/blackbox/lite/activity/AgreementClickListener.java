/*
 * Handles clicks on the agreement screen, keeping two checkbox flags on the activity in step with
 * their button drawables. The OK button goes on only when both flags are set: it stores iAgreement
 * as 1, opens Main and finishes. Otherwise it shows the shared dialog with one of two messages.
 * Cancel only finishes.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.Intent;
import android.view.View;

import kr.co.valbelor.android.blackbox.lite.R;

@SuppressWarnings("javadoc")
final class AgreementClickListener implements View.OnClickListener {
 
  private AgreementActivity activity;
  
  AgreementClickListener(AgreementActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
      switch (v.getId()) {
          case R.id.btn_agreement_ok:
              if (activity.agreement1Checked && activity.agreement2Checked) {
                  activity.preferencesEditor.putInt("iAgreement", 1);
                  // commit writes synchronously, so the stored agreement is saved before Main
                  // starts.
                  activity.preferencesEditor.commit();
                  
                  Intent mainActivity = new Intent(activity, Main.class);
                  activity.startActivity(mainActivity);
                  // Finishing here means Back from Main does not come back to this screen.
                  activity.finish();
              } else if (activity.agreement1Checked && !activity.agreement2Checked) {
                  activity.dialog.setMessage(activity.resources
                          .getText(R.string.agreement_cause_txt));
                  activity.dialog.show();
              } else {
                  activity.dialog.setMessage(activity.resources
                          .getText(R.string.agreemnet_use_txt));
                  activity.dialog.show();
              }
              break;
          case R.id.btn_agreement2:
              // Each tap flips the flag and sets the drawable that matches its new value.
              if (!activity.agreement2Checked) {
                  activity.agreement2Checked = true;
                  activity.agreement2Button
                          .setBackgroundResource(R.drawable.check_box_sel);
              } else {
                  activity.agreement2Checked = false;
                  activity.agreement2Button
                          .setBackgroundResource(R.drawable.check_box_nor);
              }
              break;
          case R.id.btn_agreement1:
              if (!activity.agreement1Checked) {
                  activity.agreement1Checked = true;
                  activity.agreement1Button
                          .setBackgroundResource(R.drawable.check_box_sel);
              } else {
                  activity.agreement1Checked = false;
                  activity.agreement1Button
                          .setBackgroundResource(R.drawable.check_box_nor);
              }
              break;
          case R.id.btn_agreement_cancel:
              // Leaves without saving anything, so the agreement screen appears again next time.
              activity.finish();
              break;
      }
  }
}
