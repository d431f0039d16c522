/*
 * Splash screen that decides where the app starts. onCreate reads the stored agreement state, then
 * tests the camera by opening and releasing it. If that works, launchTask is posted to run after
 * 3000 ms; if it fails or throws, an error dialog is shown instead. startNextActivity opens Main
 * when the state is 1 and AgreementActivity otherwise, then finishes this screen. Leaving the app
 * removes the pending launchTask, and cancelling the dialog finishes the activity.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

public class BlackBoxStartActivity extends Activity
        implements DialogInterface.OnCancelListener {

    private Resources resources;
    
    /**
     * Holds the delayed launchTask, so that onUserLeaveHint can remove it again.
     */
    private Handler handler = new Handler();

    /** Alert to display message */
    private AlertDialog.Builder dialogBuilder = null;

    /** Alert to display message */
    private AlertDialog dialog = null;

    private SharedPreferences preferences;
    /**
     * Value of "iAgreement" read in onCreate; it is 0 when the key was never stored.
     */
    private int agreementState;
    private Intent intent;
    
    
    private Runnable launchTask =  new BlackBoxStartFinishTask (this);
    
    
    private void showCameraError(){
    	// Each call builds a fresh dialog and replaces both fields. The dialog is cancelable, so
    	// Back or a touch outside runs onCancel, which finishes the activity.
    	dialog = null;
    	dialogBuilder = null;
    	dialogBuilder = new AlertDialog.Builder(this);
    	dialog = dialogBuilder.create();
    	dialog.setOnCancelListener(this);
    	dialog.setCancelable(true);
    	dialog.setIcon(null);
    	dialog.setTitle(resources.getString(R.string.camera_txt));
    	dialog.setMessage(resources.getString(R.string.camera_connection_failed_txt));
    	dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.ok_txt), new BlackBoxRetryListener (this));
    	dialog.show();   	     	
    }

    public final void startNextActivity () {
		// Only exactly 1 leads to Main; the default 0 and any other value send the user to
		// AgreementActivity.
		if (agreementState == 1) {
			intent = new Intent(this, Main.class);
		} else {
			intent = new Intent(this, AgreementActivity.class);
		}
		startActivity(intent);	
		// Finishing removes the splash from the back stack, so Back on the next screen does not
		// return here.
		finish();
    }
    
    @Override
    public void onBackPressed() {
    	// Back on the splash ends the whole process, not just this activity.
    	System.exit(0);
    	super.onBackPressed();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
    	Logger.debug("BlackBoxStartActivity", "onCancel()");
    	finish();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.blackboxstartactivity);
        
        resources = getResources();
        // Rebuilds by hand the preferences file name that AgreementActivity derives from its tag.
        // The two strings must stay identical, or the state always reads as the default 0.
        preferences = getSharedPreferences("kr.co.valbelor.android.blackbox.activity." + "AgreementActivity".toLowerCase(), 0);
		agreementState = preferences.getInt("iAgreement", 0);		
		// Camera.open can throw when the camera is busy or unavailable; that case shows the same
		// error dialog as a null result.
		try{
			Camera camera = null;
			camera = Camera.open();
			if(camera == null){
				Logger.debug("BlackBoxStartActivity", "android.hardware.Camera.open() == null");
				
				showCameraError();			
			}else{
				Logger.debug("BlackBoxStartActivity", "android.hardware.Camera.open() != null");
				// Only a check: released at once so the next screen can open it.
				camera.release();
				
				// start the next screen after a 3 second delay
				handler.postDelayed(this.launchTask, 3000);
			}
		}catch(Exception e){
			Logger.debug("BlackBoxStartActivity", "Camera connection Exception e");
			showCameraError();
		}
	}
    
    @Override    
    protected void onUserLeaveHint() {
    	finish();
    	// Cancels the pending 3000 ms launch, so the next screen is not started after the user has
    	// left.
    	handler.removeCallbacks(launchTask);
    	
    	super.onUserLeaveHint();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Logger.debug("BlackBoxStartActivity", "onDestroy()");
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	Logger.debug("BlackBoxStartActivity", "onPause()");
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
 
}
