package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

/**
 * Agreement screen with two toggle buttons and OK/cancel. Its preferences file is the one
 * BlackBoxStartActivity reads to decide whether to show this screen again.
 */
public class AgreementActivity extends Activity{
    
    /**
     * Also forms the preferences file name in onCreate, so changing this value changes which file
     * holds the agreement state.
     */
    private final String tag = "AgreementActivity";
    
    /** preferences holding the agreement state. */
    private SharedPreferences preferences;
    
    /** editor for the agreement preferences. */
    SharedPreferences.Editor preferencesEditor;
    
    /** Alert to display message */
    private AlertDialog.Builder dialogBuilder;
    
    /** Alert to display message */
    AlertDialog dialog;
    Resources resources;

    /** title */
    private TextView titleText;
    
    /** agreement content */
    private TextView agreementText1;
    
    /** notice */
    private TextView agreementText2;
    
    private String deviceKey;

    /** button to toggle the first agreement */
    Button agreement1Button;
    private Button editButton;
        
    /** whether the first agreement is checked */
    boolean agreement1Checked;
    
    /** button to toggle the second agreement */
    Button agreement2Button;
    
    /** whether the second agreement is checked */
    boolean agreement2Checked;

    /** button to get agreement. */
    private Button okButton;

    /** button to cancel. */
    private Button cancelButton;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);

        resources = getResources();
        deviceKey = CommonUtil.getLanguage(getApplicationContext());
        
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(resources.getText(R.string.service_agreement_page_txt));

        editButton = (Button) findViewById(R.id.top_edit_btn);
        editButton.setVisibility(View.GONE);
        
        agreementText1 = (TextView) findViewById(R.id.tv_agreement1);
        agreementText1.setText(resources.getText(R.string.agreement_content_txt));
        
        agreementText2 = (TextView)findViewById(R.id.tv_agreement2);
        agreementText2.setText(resources.getText(R.string.notice_txt));
        
        agreement1Button = (Button) findViewById(R.id.btn_agreement1);
        // clickListener is a field initializer, so it is already set when onCreate runs, even
        // though it is declared below.
        agreement1Button.setOnClickListener(clickListener);
        // Both toggles start unchecked on every create. Their state is not restored from
        // savedInstanceState.
        agreement1Checked = false;

        agreement2Button = (Button) findViewById(R.id.btn_agreement2);
        agreement2Button.setOnClickListener(clickListener);
        agreement2Checked = false;

        okButton = (Button) findViewById(R.id.btn_agreement_ok);
        okButton.setOnClickListener(clickListener);

        cancelButton = (Button) findViewById(R.id.btn_agreement_cancel);
        cancelButton.setOnClickListener(clickListener);

        // Gives "kr.co.valbelor.android.blackbox.activity.agreementactivity". BlackBoxStartActivity
        // rebuilds this name by hand, so both must stay identical. Mode 0 is private.
        preferences = getSharedPreferences("kr.co.valbelor.android.blackbox.activity." + tag.toLowerCase(), 0);
        preferencesEditor = preferences.edit();
        
        // One dialog is built here and reused. It only gets an OK button, which runs
        // AgreementOkListener.
        dialogBuilder = new AlertDialog.Builder(this);
        dialog = dialogBuilder.create();
        dialog.setIcon(null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok_txt),
                new AgreementOkListener(this));
  }


    /** OnClickListener implementation for Buttons */
    private View.OnClickListener clickListener = new AgreementClickListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       Log.d(tag, "onKeyDown(" + keyCode + ") : " + event.toString());

        // Only MENU presses are consumed. Every other key, including Back, gets the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Log.d(tag, "onKeyDown(MENU) is pressed .. ignored");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
