/*
 * Tests how Main reacts to location fixes, GPS satellite reports, the map button and the settings
 * prompts it shows on resume. start sets the network and provider state and then builds Main, so
 * Main sees that state from its first resume. Tests that change the network later pause and resume
 * the controller so Main reads the new state. satellites puts a GnssStatus into
 * ShadowGpsLocationManager and fires each registered GpsStatus listener, so Main then reads those
 * satellites through getGpsStatus. press and dialog act on the newest dialog that is not a
 * ProgressDialog. Map positions are compared in microdegrees.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.List;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.ShadowGpsLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainLocationMapTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
	}

	private void network(boolean wifi, boolean mobile) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	/**
	 * One flag sets both the detailed and the coarse state. The network is always marked
	 * available, even when it is down.
	 */
	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	private LocationManager start(boolean wifi, boolean mobile, boolean gps) {
		network(wifi, mobile);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		return lm;
	}

	/**
	 * dialog() is looked up twice, and both calls find the same dialog. If there is none,
	 * getButton fails on null.
	 */
	private static void press(int button) {
		assertTrue(dialog().isShowing());
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog other than the loading one. */
	private static AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (!(shown.get(i) instanceof ProgressDialog)) return (AlertDialog) shown.get(i);
		}
		return null;
	}

	/**
	 * Each satellite is a GPS satellite with svid i+1, the given SNR, elevation 45, azimuth 90,
	 * and ephemeris and almanac set. The first `used` satellites are marked as used in the fix.
	 * For example, satellites(lm, 3, 40, 12) marks both satellites as used.
	 */
	private static void satellites(LocationManager lm, int used, float... snr) {
		GnssStatus.Builder b = new GnssStatus.Builder();
		for (int i = 0; i < snr.length; i++) {
			b.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, snr[i], 45, 90, true, true, i < used, false, 0, false, 0);
		}
		ShadowGpsLocationManager.setSatellites(b.build());
		for (GpsStatus.Listener l : ((ShadowGpsLocationManager) Shadow.extract(lm)).getGpsStatusListeners()) {
			l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}

	private static Location fix(double lat, double lon, float accuracy, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(accuracy);
		l.setTime(time);
		// The elapsed time follows the millisecond time, so time 1000 gives 1,000,000,000 ns.
		l.setElapsedRealtimeNanos(time * 1000000L);
		return l;
	}

	private int signalIcon() {
		// Compares by the resource id the background drawable was inflated from, not by pixels.
		return shadowOf(main.findViewById(R.id.img_gps_signal).getBackground()).getCreatedFromResId();
	}

	private void assertCentre(int lat, int lon) {
		assertPoint(((MapView) main.findViewById(R.id.mapview)).getMapCenter(), lat, lon);
	}

	/**
	 * E6 values are degrees × 1,000,000, so 37.5 becomes 37500000.
	 */
	private static void assertPoint(GeoPoint p, int lat, int lon) {
		assertEquals(lat, p.getLatitudeE6());
		assertEquals(lon, p.getLongitudeE6());
	}

	// Job 5
	@Test
	public void locationMovesMapAndGoodFixLetsSnrDriveTheSignalIcon() {
		// Wi-Fi and GPS are on. A fix with 60 m accuracy still moves the static latitude and
		// longitude, centres the map and places one overlay item on the fix. It also shows the
		// availability toast.
		LocationManager lm = start(true, false, true);
		satellites(lm, 3, 30, 30, 30);
		shadowOf(lm).simulateLocation(fix(37.5, 127.25, 60, 1000));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(37500000.0, Main.latitude, 0);
		assertEquals(127250000.0, Main.longitude, 0);
		assertCentre(37500000, 127250000);
		List<?> overlays = ((MapView) main.findViewById(R.id.mapview)).getOverlays();
		assertEquals(1, overlays.size());
		assertPoint(((ItemizedOverlay) overlays.get(0)).getItem(0).getPoint(), 37500000, 127250000);
		assertEquals("GPS Available!!!!", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();

		// With SNRs 40 and 12, the icon is expected at gps_05, the band that signalBands reaches
		// above 35.
		satellites(lm, 3, 40, 12);
		assertEquals(R.drawable.main_indicator_gps_05, signalIcon());
		shadowOf(lm).simulateLocation(fix(37.6, 127.3, 10, 3000));
		shadowOf(Looper.getMainLooper()).idle();
		// No new toast appears for the second fix, so the availability toast is shown once, not on
		// every fix.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertCentre(37600000, 127300000);

		// each pause removes the updates that the resume after it requests again
		controller.pause().resume().pause().resume();
		// The listener count stays at 1 after repeated cycles, so updates are not registered
		// twice.
		assertEquals(1, shadowOf(lm).getRequestLocationUpdateListeners().size());
		controller.pause();
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
	}

	// Rule: the GPS signal bands
	@Test
	public void signalBands() {
		LocationManager lm = start(true, false, true);
		satellites(lm, 3, 30, 30, 30);
		shadowOf(lm).simulateLocation(fix(37.5, 127.25, 30, 1000));
		shadowOf(Looper.getMainLooper()).idle();
		// Each report marks no satellite as used, yet the SNR still picks the icon. The pairs show
		// the band edges: above 35 gives gps_05, above 20 gives gps_04, above 5 gives gps_03, and
		// 5 or below gives gps_02.
		float[] snr = {5, 20, 35, 35.5f, 20.5f, 5.5f};
		int[] icon = {R.drawable.main_indicator_gps_02, R.drawable.main_indicator_gps_03, R.drawable.main_indicator_gps_04,
				R.drawable.main_indicator_gps_05, R.drawable.main_indicator_gps_04, R.drawable.main_indicator_gps_03};
		for (int i = 0; i < snr.length; i++) {
			satellites(lm, 0, snr[i]);
			assertEquals("snr " + snr[i], icon[i], signalIcon());
		}
		// Called directly to reach values no satellite report gives. Negative SNR and NaN show
		// gps_06, while 0 shows gps_02.
		Main.updateGpsSignalImage(main, -0.5f);
		assertEquals(R.drawable.main_indicator_gps_06, signalIcon());
		Main.updateGpsSignalImage(main, 0);
		assertEquals(R.drawable.main_indicator_gps_02, signalIcon());
		Main.updateGpsSignalImage(main, Float.NaN);
		assertEquals(R.drawable.main_indicator_gps_06, signalIcon());
	}

	// Job 6
	@Test
	@Config(qualifiers = "w800dp-h480dp-mdpi")
	public void mapButtonSplitsScreenByNetwork() {
		start(true, false, true);
		View map = main.findViewById(R.id.mapview);
		View camera = main.findViewById(R.id.preview);
		TextView label = main.findViewById(R.id.tv_map_btn);
		main.findViewById(R.id.map_btn).performClick();
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(400 - 6, map.getLayoutParams().width);
		assertEquals(400, camera.getLayoutParams().width);
		assertEquals(400, ((RelativeLayout.LayoutParams) camera.getLayoutParams()).leftMargin);
		assertEquals(main.getString(R.string.hide_map), label.getText().toString());

		((MapView) map).getController().animateTo(new GeoPoint(1, 2));
		main.findViewById(R.id.btn_current_position).performClick();
		assertCentre(37479260, 126887908);

		main.findViewById(R.id.map_btn).performClick();
		assertNotEquals(View.VISIBLE, map.getVisibility());
		// Hiding the map gives the camera the full 800 width again.
		assertEquals(800, camera.getLayoutParams().width);
		assertEquals(main.getString(R.string.view_map), label.getText().toString());

		// With only mobile data, the map click asks first. The positive answer stores CHECK_3G and
		// then shows the map.
		network(false, true);
		controller.pause().resume();
		main.findViewById(R.id.map_btn).performClick();
		assertNotEquals(View.VISIBLE, map.getVisibility());
		press(BUTTON_POSITIVE);
		assertTrue(main.getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", 0)
				.getBoolean("CHECK_3G", false));
		assertEquals(View.VISIBLE, map.getVisibility());
		main.findViewById(R.id.map_btn).performClick();

		// With no network, the positive answer opens the wireless settings and the map stays
		// hidden.
		network(false, false);
		controller.pause().resume();
		main.findViewById(R.id.map_btn).performClick();
		assertNotEquals(View.VISIBLE, map.getVisibility());
		press(BUTTON_POSITIVE);
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

		// a device without a mobile radio
		network(true, false);
		// A null entry for the mobile type makes Wi-Fi alone enough, so the map shows without a
		// question.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		controller.pause().resume();
		main.findViewById(R.id.map_btn).performClick();
		assertEquals(View.VISIBLE, map.getVisibility());
	}

	@Test
	public void mapButtonsWithoutCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start(true, false, true);
		main.findViewById(R.id.map_btn).performClick();
		main.findViewById(R.id.btn_current_position).performClick();
	}

	// Job 7
	@Test
	public void resumeAsksForLocationOrNetworkSettings() {
		// With GPS off, resume asks for location. The positive answer opens the location source
		// settings.
		LocationManager lm = start(true, false, false);
		press(BUTTON_POSITIVE);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
		controller.pause().resume();
		// The negative answer stores CHECK_GPS, and after that resume no longer asks.
		press(BUTTON_NEGATIVE);
		assertTrue(main.getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", 0)
				.getBoolean("CHECK_GPS", false));
		int shown = ShadowDialog.getShownDialogs().size();
		controller.pause().resume();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // only the loading dialog

		// With no network, resume shows the network message. The negative answer stores
		// CHECK_NETWORK.
		network(false, false);
		controller.pause().resume();
		assertEquals(main.getString(R.string.network_not_settings_for_main_txt), shadowOf(dialog()).getMessage().toString());
		press(BUTTON_NEGATIVE);
		assertTrue(main.getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", 0)
				.getBoolean("CHECK_NETWORK", false));
	}
}
