/*
 * Drives Main's side and bottom buttons and its hardware keys. Before each test Main is built on a
 * device with a mounted card, a "us" SIM, Wi-Fi connected, mobile data disconnected, the GPS
 * provider on and the network provider off. click and key idle the main looper after acting, so
 * the work the handlers post has run before anything is asserted. press finds the newest dialog
 * that is not a ProgressDialog. refused checks that a click showed exactly one new toast with the
 * given text and started no activity.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import kr.co.valbelor.android.blackbox.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainButtonsAndKeysTest {

	private Main main;

	@Before
	public void startMain() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// A non-"kr" country keeps the image ad view hidden in these tests.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Mobile data is reported disconnected while Wi-Fi is up, so the device still has a
		// network.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	private boolean key(int code) {
		// The return value is whether Main consumed the key. These tests expect true for every key
		// they send.
		boolean consumed = main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shadowOf(Looper.getMainLooper()).idle();
		return consumed;
	}

	/** Presses a button of the latest dialog other than the loading one. */
	private void press(int button) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The search walks back from the newest dialog. If every shown dialog is a ProgressDialog,
		// the index drops below 0 and get throws.
		int i = shown.size() - 1;
		while (shown.get(i) instanceof ProgressDialog) i--;
		assertTrue(shown.get(i).isShowing());
		((android.app.AlertDialog) shown.get(i)).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	private void refused(int id, int message) {
		// The toast count is taken before the click, so the check needs exactly one new toast, not
		// just any toast.
		int toasts = ShadowToast.shownToastCount();
		click(id);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(started());
		assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast());
	}

	// Job 8
	@Test
	public void sideAndBottomButtons() {
		// While the saved list is open, setup and help are refused with close_videoview_popup. A
		// second savelist click closes the list.
		click(R.id.savelist_btn);
		assertEquals(View.VISIBLE, visibility(R.id.listview_layout));
		refused(R.id.setup_btn, R.string.close_videoview_popup);
		refused(R.id.help_btn, R.string.close_videoview_popup);
		click(R.id.savelist_btn);
		assertEquals(View.GONE, visibility(R.id.listview_layout));

		// Choosing general videos hides the list and opens VideoListActivity with listType 0.
		click(R.id.savelist_btn);
		click(R.id.general_video_btn);
		assertEquals(View.GONE, visibility(R.id.listview_layout));
		Intent list = started();
		assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(0, list.getIntExtra("listType", -1));

		// Each of these three buttons shows a dialog. Its positive button opens the market page of
		// the full app's package.
		for (int id : new int[] {R.id.event_video_btn, R.id.save_btn, R.id.contact_view_btn}) {
			click(id);
			press(DialogInterface.BUTTON_POSITIVE);
			Intent market = started();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=kr.co.valbelor.android.blackbox", market.getDataString());
		}

		click(R.id.setup_btn);
		assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
		click(R.id.help_btn);
		assertEquals(BlackBoxHelpContentActivity.class.getName(), started().getComponent().getClassName());

		// While recording, setup and help are refused with recording_can_not_run. The stop
		// confirmation ends the recording before the test returns.
		click(R.id.start);
		assertTrue(main.isRecording);
		refused(R.id.setup_btn, R.string.recording_can_not_run);
		refused(R.id.help_btn, R.string.recording_can_not_run);
		click(R.id.rec_stop_ok_btn);
	}

	// Job 9
	@Test
	public void backAndHardwareKeys() {
		// Back closes an open saved list and is consumed.
		click(R.id.savelist_btn);
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, visibility(R.id.listview_layout));

		// Recording hides the side layout. The first back brings it back, and the second back
		// shows the stop confirmation popup_layout_2.
		click(R.id.start);
		assertEquals(View.GONE, visibility(R.id.side_layout));
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, visibility(R.id.side_layout));
		assertEquals(View.GONE, visibility(R.id.popup_layout_2));
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, visibility(R.id.popup_layout_2));
		click(R.id.rec_stop_ok_btn);
		assertFalse(main.isRecording);

		// Back hides a map that is shown.
		click(R.id.map_btn);
		assertEquals(View.VISIBLE, visibility(R.id.mapview));
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertNotEquals(View.VISIBLE, visibility(R.id.mapview));

		// With nothing open, back shows an exit dialog. The negative button keeps the activity,
		// and the positive button finishes it.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// Volume up, volume down and camera are all consumed while Main is idle.
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key(KeyEvent.KEYCODE_CAMERA));
	}
}
