/*
 * Robolectric tests for the splash screen and the terms agreement screen. The splash test installs
 * a camera shadow whose open returns null when no camera is registered, then checks that the
 * splash opens and releases the camera, moves on after 3 s to the agreement screen or, once
 * agreement is stored, to Main, and with no camera shows a dialog whose button closes the splash.
 * The agreement test checks that OK stores the flag and moves on only when both boxes are checked.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import kr.co.valbelor.android.blackbox.lite.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartAndAgreementTest {

    /** ShadowCamera, except that a device with no registered camera gets null from Camera.open(). */
    @Implements(Camera.class)
    public static class NoCameraWithoutInfo extends ShadowCamera {
        /**
         * Last value open returned, kept so the test can check it was released; static because
         * open is static.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // getNumberOfCameras counts the infos added through ShadowCamera.addCameraInfo, so
            // clearing them makes open return null.
            return opened = getNumberOfCameras() == 0 ? null : ShadowCamera.open(0);
        }
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Preferences of the agreement screen, where iAgreement 1 means the user accepted.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                "kr.co.valbelor.android.blackbox.activity.agreementactivity", 0);
    }

    private String nextStarted(Activity a) {
        // Class name of the activity the screen started next.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private int icon(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private CharSequence okMessage(Activity a) {
        // Clicks OK and returns the message of the dialog it shows, for the cases where not both
        // boxes are checked.
        a.findViewById(R.id.btn_agreement_ok).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return shadowOf(d).getMessage();
    }

    @Test
    @Config(shadows = NoCameraWithoutInfo.class)
    public void job1_splashOpensCameraThenNextScreenAfter3s_cameraFailureDialogClosesIt() {
        // Camera 0 is registered so that open succeeds.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        BlackBoxStartActivity splash = Robolectric.buildActivity(BlackBoxStartActivity.class).setup().get();
        // The splash must release the camera it opened so that the next screen can open it.
        assertTrue("the next screen can open the camera", shadowOf(NoCameraWithoutInfo.opened).isReleased());
        // Nothing starts at 2900 ms; the next 100 ms reach 3000 ms, and the agreement screen
        // opens.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(AgreementActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With agreement stored, the splash goes straight to Main.
        prefs.edit().putInt("iAgreement", 1).commit();
        splash = Robolectric.buildActivity(BlackBoxStartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Main.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // With no camera a failure dialog shows, the 3 s move is never made, and only the dialog's
        // button finishes the splash.
        ShadowCamera.clearCameraInfo();
        splash = Robolectric.buildActivity(BlackBoxStartActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(splash.getString(R.string.camera_connection_failed_txt), shadowOf(d).getMessage().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void job2_agreementTogglesChecksAndStoresOnlyWithBoth() {
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Cancel finishes the screen without storing agreement or starting another screen.
        a.findViewById(R.id.btn_agreement_cancel).performClick();
        assertTrue(a.isFinishing());
        assertFalse(prefs.contains("iAgreement"));
        assertNull(shadowOf(a).getNextStartedActivity());

        a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // The menu key is consumed.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // OK with neither box checked shows the use message; with only the first checked it shows
        // the cause message.
        assertEquals(a.getString(R.string.agreemnet_use_txt), okMessage(a).toString());

        View b1 = a.findViewById(R.id.btn_agreement1);
        View b2 = a.findViewById(R.id.btn_agreement2);
        b1.performClick();
        assertEquals(R.drawable.check_box_sel, icon(a, R.id.btn_agreement1));
        assertEquals(R.drawable.check_box_nor, icon(a, R.id.btn_agreement2));
        assertEquals(a.getString(R.string.agreement_cause_txt), okMessage(a).toString());

        // Each tap flips a box between the checked and unchecked drawables.
        b2.performClick();
        assertEquals(R.drawable.check_box_sel, icon(a, R.id.btn_agreement2));
        b2.performClick();
        assertEquals(R.drawable.check_box_nor, icon(a, R.id.btn_agreement2));
        b1.performClick();
        assertEquals(R.drawable.check_box_nor, icon(a, R.id.btn_agreement1));
        b1.performClick();
        b2.performClick();
        // Checking both boxes stores nothing by itself and keeps the screen open.
        assertFalse(prefs.contains("iAgreement"));
        assertFalse(a.isFinishing());

        // OK with both boxes checked stores iAgreement 1, starts Main and finishes.
        a.findViewById(R.id.btn_agreement_ok).performClick();
        assertEquals(1, prefs.getInt("iAgreement", 0));
        assertEquals(Main.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());
    }
}
