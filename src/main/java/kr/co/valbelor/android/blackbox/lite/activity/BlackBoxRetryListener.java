/*
 * Handles a dialog button for the start activity by logging the press and finishing that activity;
 * nothing is restarted from here.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

@SuppressWarnings("javadoc")
final class BlackBoxRetryListener implements DialogInterface.OnClickListener {
    
    private BlackBoxStartActivity activity;

    BlackBoxRetryListener(BlackBoxStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        Logger.debug("BlackBoxStartActivity", "DIALOG Retry button is pressed");
        activity.finish();
    }
}
