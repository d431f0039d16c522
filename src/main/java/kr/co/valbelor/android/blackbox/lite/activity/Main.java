/*
 * Runs the main video recording screen: a camera preview, a side menu of buttons, a map that can
 * take half the screen and follow the device location, and one of two ad views. onCreate wires the
 * views and listeners, picks the ad view by SIM country, registers a media receiver, creates the
 * storage folders and resets the ask-once preferences. onResume then checks storage, network and
 * location providers, shows setting dialogs, registers location listeners, centers the map and
 * rebuilds the preview's file lists. Start and stop requests go through numbered recordHandler
 * messages, while startRecord, stopRecord and saveRecord act on the Preview directly. Static
 * fields hand settings, location and the activity itself to other classes.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;
import kr.co.valbelor.android.blackbox.utill.FileDateComparator;
import kr.co.valbelor.android.blackbox.utill.MarkerOverlay;
import kr.co.valbelor.android.blackbox.utill.RecordHandler;
import net.daum.mobilead.AdListener;
import net.daum.mobilead.AdSettings;
import net.daum.mobilead.MobileAdView;

/**
 * Serves as click listener for every button wired in onCreate and as ad listener for the Daum
 * view; many fields are package-visible or static so the helper listeners and runnables built with
 * this instance can reach them.
 */
public class Main extends MapActivity implements View.OnClickListener, AdListener {

	// 현재 녹화상태 저장값
	public static boolean canRecord = true;

	public static boolean isAppActive = true;

	/**
	 * Set true in onCreate and again in each mounted onResume; nothing in this class sets it back
	 * to false.
	 */
	public static boolean isActivityRunning = false;

	// 현재 최대녹화용량
	private static long maxRecordSize;

	// 현재 context
	private static Context appContext;

	/**
	 * Ten-second value that only getUpdateInterval exposes; this class never changes it.
	 */
	private static int updateInterval = 10000;

	private static int confirmVoice;

	private Resources r;

	// 비디오 파일 리스트
	private Button generalVideoButton, eventVideoButton;

	/**
	 * Written by moveMapView in microdegrees (degrees times 1E6), not in degrees; both stay 0
	 * until the first fix arrives.
	 */
	public static double latitude, longitude;

	public RelativeLayout videoPopupLayout;

	private RelativeLayout recStopPopupLayout;

	private TextView startLabel, mapLabel;

	private TextView timeLeftText;

	// SD 카드 상태 결과값
	private String sdCardState;

	// 기본 버튼들
	private ImageButton recordButton, mapButton, saveButton, saveListButton, contactViewButton, setupButton, helpButton;

	private Button recStopOkButton, recStopCancelButton;

	private RelativeLayout listPopupLayout;

	// 카메라 프리뷰
	private Preview cameraPreview;

	// 사이드 메뉴 레이아웃
	private LinearLayout sideLayout;

	// 녹화인디케이터
	private ImageView recIndicator;

	// 녹화 중 여부
	public boolean isRecording = false;

	// 브로드캐스트
	private BroadcastReceiver phoneStateReceiver = new MediaStateReceiver(this);

	// SD 카드 장착 여부
	boolean sdCardMounted = false;

	// 맵 관련
	private MapView mapView;


	private ImageView mapLayoutImage;

	private MapController mapController;

	/**
	 * onResume adds one marker overlay to this list, while moveMapView clears it and puts back a
	 * single one.
	 */
	private List mapOverlays;

	private Drawable mapIcon;

	private MarkerOverlay markerOverlay;

	private OverlayItem overlayItem;

	/**
	 * Target for the current-position and map buttons; onResume resets it to a fixed start point
	 * and moveMapView replaces it with each fix.
	 */
	private GeoPoint currentPoint;


	private Geocoder geocoder;

	private Button currentPositionButton;

	/**
	 * Set by the map button and read by showNetworkSettingsDialog to pick which dialog to build.
	 */
	boolean isMapClicked;

	float speedX, speedY;
	/**
	 * Measured once in onCreate; showMap and hideMap size the preview and the map from these pixel
	 * values.
	 */
	private int screenWidth,  screenHeight;

	/**
	 * Reset in onCreate and set by moveMapView, so it tells other classes whether any fix has been
	 * shown since creation.
	 */
	public static boolean hasLocationFix = false;

	private static boolean isMapPending = false;

	private Animation fadeOutAnim;

	/**
	 * Shared by toggleSideLayout and onKeyDown, which fade one view out while the other fades in.
	 */
	private Animation fadeInAnim;

	/**
	 * Refreshed on each mounted onResume; the map button reads the Wi-Fi and mobile data flags to
	 * decide between a warning, the map or the settings dialog.
	 */
	private boolean gpsProviderOn, hasWifi, hasMobileData;

	private SharedPreferences settingPrefs;

	/* GPS */

	LocationManager locationManager;

	Location lastLocation;

	private AlertDialog.Builder dialog = null;

	/**
	 * A single builder and dialog slot is reused by every dialog in this class; onResume reads
	 * ad.isShowing() to avoid stacking new prompts on one that is still up.
	 */
	private AlertDialog ad = null;

	private long locationMinTime = 1000;

	/**
	 * Passed to requestLocationUpdates along with the 1000 ms interval; with a distance of 0,
	 * updates are driven by time alone.
	 */
	private float locationMinDistance = 0;

	/**
	 * Chosen in onResume, where GPS overrides the network provider when both are on; when no
	 * branch assigns it, the value from the previous resume stays.
	 */
	private String providerName;

	/**
	 * A new listener is made on each resume that registers updates; onPause and onDestroy remove
	 * it.
	 */
	private LocationListener locationListener;

	GpsStatus gpsStatus = null;

	/**
	 * Added with the location listener in onResume and removed in onStop and onDestroy.
	 */
	private final GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);

	private boolean networkProviderOn;

	SharedPreferences.Editor settingPrefsEditor;

	/**
	 * Created in onCreate on the main thread, so the delayed dismiss runnables run on the UI
	 * thread.
	 */
	private Handler uiHandler;

	int gpsLevel;

	ImageView gpsSignalImage;

	/**
	 * Shown when a stop is confirmed and on each mounted resume; the runnables posted after it get
	 * this instance and dismiss it later.
	 */
	ProgressDialog loadingDialog;

	// 광고 관련
	private MobileAdView mobileAdView = null;

	/**
	 * Cleared on each mounted onResume and set through setMapAdShown.
	 */
	boolean mapAdShown;

	/**
	 * Gets the numbered messages sent from this class: 0 when the start button is pressed, 1 on
	 * every stop path, and 7 when storage is low at resume.
	 */
	public RecordHandler recordHandler = new RecordHandler(this);

	private AdView admobView; // AdMob 광고 객체

	/**
	 * Looked up from the same R.id.adview as mobileAdView, so both fields refer to one view.
	 */
	private MobileAdView daumAdView;

	// 현재 노출 중인 광고 뷰
	private Object activeAdView;

	public static int getUpdateInterval() {
		return Main.updateInterval;
	}

	/**
	 * Stays 0 until the first mounted onResume sets it to 100 MiB.
	 */
	public static long getMaxRecordSize() {
		return Main.maxRecordSize;
	}

	/**
	 * Returns the activity instance stored in onCreate, not the application context; it is null
	 * before any Main is created, and nothing here clears it afterwards.
	 */
	public static Context getAppContext() {

		Logger.debug("Main", "getContext()");
		return Main.appContext;
	}

	public static int getConfirmVoice() {
		return confirmVoice;
	}

	// 값에 따라 GPS 신호 아이콘 변경
	static void updateGpsSignalImage(Main main, float signal) {
		// Maps the signal value to one of five icons: 0 to 5 gives 02, above 5 up to 20 gives 03,
		// above 20 up to 35 gives 04, above 35 gives 05. A negative or NaN value keeps 06, the
		// same icon onCreate sets. E.g. 12.5 falls in the second range and shows gps_03.
		int resId = R.drawable.main_indicator_gps_06;
		if (signal >= 0.0F && signal <= 5.0F) {
			resId = R.drawable.main_indicator_gps_02;
		} else if (signal > 5.0F && signal <= 20.0F) {
			resId = R.drawable.main_indicator_gps_03;
		} else if (signal > 20.0F && signal <= 35.0F) {
			resId = R.drawable.main_indicator_gps_04;
		} else if (signal > 35.0F) {
			resId = R.drawable.main_indicator_gps_05;
		}
		main.gpsSignalImage.setBackgroundResource(resId);
	}

	static void setMapAdShown(Main main) {
		main.mapAdShown = true;
	}

	/**
	 * Opens the system location source settings; the result is not awaited, and onResume checks
	 * the providers again when the user returns.
	 */
	static void showGpsOptions(Main main) {
		Logger.debug("Main", "showGpsOptions() start");
		main.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		Logger.debug("Main", "showGpsOptions() end");
	}

	/**
	 * Opens the wireless settings; when the user comes back, onResume reads Wi-Fi and mobile data
	 * state again.
	 */
	static void showDataConnectOption(Main main) {
		Logger.debug("Main", "showDataConnectOption() start");
		main.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		Logger.debug("Main", "showDataConnectOption() end");
	}

	@Override
	public void onClick(View v) {

		// Each case matches a view id registered with this listener in onCreate.
		switch (v.getId()) {

		case R.id.btn_current_position:

			// The controller exists only after a mounted onResume, so a tap before that does
			// nothing.
			if (mapController != null)
				mapController.animateTo(currentPoint);

			break;

		// Start 버튼
		case R.id.start:

			if (sdCardMounted == true) {

				// isRecording is not changed in this method; it changes only when startRecord or
				// stopRecord store the Preview's result.
				if (!isRecording) {
					// Camera카메라 녹화 시작
					if (listPopupLayout.getVisibility() == View.VISIBLE) {
						CommonUtil.showToast(Main.this, r.getString(R.string.close_videoview_popup),
								Toast.LENGTH_SHORT);
					} else {

						// 사이드 메뉴 애니메이션
						toggleSideLayout();
						// Message 0 asks recordHandler to start; the label and icon switch right
						// away without waiting for the outcome.
						recordHandler.sendEmptyMessage(0);
						recordButton.setImageResource(R.drawable.selector_menu1_2);
						startLabel.setText(r.getString(R.string.stop_recording));// 버튼라벨

						if (confirmVoice == 1) {

							Logger.debug("Main", "mConfirmVoice == true");

						} else {

							Logger.debug("Main", "mConfirmVoice == false");
						}

						// 녹화시작시 남은 시간을 구함.
						long lefttime;
						// The budget is the smaller of free space and maxRecordSize, minus what
						// the recording folder already holds, then divided as integers by 56320
						// and by 60. E.g. a 104857600-byte budget with an empty folder gives 1861,
						// then 31. A folder larger than the budget gives a negative number, which
						// is shown as is.
						if (CommonUtil.getFreeStorageBytes() >= Main.maxRecordSize) {
							lefttime = ((maxRecordSize - cameraPreview
									.folderSize(new File(StorageConstants.rootPath))) / 56320) / 60;
						} else {
							lefttime = ((CommonUtil.getFreeStorageBytes() - cameraPreview
									.folderSize(new File(StorageConstants.rootPath))) / 56320) / 60;
						}

						Long availableTime = lefttime;

						timeLeftText.setText(availableTime.toString());

						videoPopupLayout.setVisibility(View.VISIBLE);

						// hideViewTimer
						new HideViewTimer(Main.this).start();

					}

				} else {

					Logger.debug("Main", "start stop");
					// While recording, this button only opens the stop confirmation; the stop
					// itself runs from rec_stop_ok_btn.
					recStopPopupLayout.setVisibility(View.VISIBLE);

				}

			} else {

				CommonUtil.showToast(this, r.getString(R.string.sdcard_not_mount), Toast.LENGTH_LONG);

			}

			break;

		// 긴급녹화 버튼
		case R.id.save_btn:


			CommonUtil.showLiteVersionDialog(Main.this, true);

			break;

		// 녹화 파일 리스트 보기 버튼
		case R.id.savelist_btn:

			// The list popup toggles only with storage mounted and no recording running; otherwise
			// a toast explains why.
			if (sdCardMounted == true) {

				if (isRecording == true) {

					CommonUtil.showToast(this, r.getString(R.string.recording_can_not_run), Toast.LENGTH_SHORT);

				} else {

					// 팝업창
					if (listPopupLayout.getVisibility() == View.VISIBLE) {

						listPopupLayout.setVisibility(View.GONE);

					} else {

						listPopupLayout.setVisibility(View.VISIBLE);

					}
				}
			} else {

				CommonUtil.showToast(this, r.getString(R.string.sdcard_not_mount), Toast.LENGTH_LONG);
			}

			break;

		// 우측 맵 버튼
		case R.id.map_btn:

			// Marks the map path so that any network dialog built below offers only the button
			// that leads to settings.
			isMapClicked = true;

			if (mapView.getVisibility() == View.VISIBLE) {

				Logger.debug("Main", "map not click");

				if (currentPositionButton.getVisibility() == View.VISIBLE) {

					currentPositionButton.setVisibility(View.INVISIBLE);

				}

				hideMap();

			}

			else {

				Logger.debug("Main", "map click");

				// Mobile data takes priority when both networks are connected. The warning is
				// shown, and the map opens only if CHECK_3G was already true before this click,
				// because the dialog does not block.
				if (hasWifi || hasMobileData) {

					if (hasMobileData) {

						showDataWarning();

						if (settingPrefs.getBoolean("CHECK_3G", false) == true) {

							showMap();

						}

					} else {

						showMap();
					}

				} else {
					// With no network at all, the map stays hidden and only the settings dialog
					// appears.
					showNetworkSettingsDialog();
				}

				// Runs whether or not the map was opened above; the controller is set up on a resume
				// with the card mounted.
				if (mapController != null)
					mapController.animateTo(currentPoint);
			}

			break;

		// 가입 정보 버튼
		case R.id.contact_view_btn:

			CommonUtil.showLiteVersionDialog(Main.this, true);

			break;

		// 하단 환경설정 버튼
		case R.id.setup_btn:

			if (listPopupLayout.getVisibility() == View.VISIBLE) {
				CommonUtil.showToast(this, r.getString(R.string.close_videoview_popup), Toast.LENGTH_SHORT);
			} else {

				if (isRecording == true) {

					CommonUtil.showToast(this, r.getString(R.string.recording_can_not_run), Toast.LENGTH_SHORT);

				} else {

					Logger.debug("Main", "goSetting() start");

					Intent intent = new Intent(this, SettingActivity.class);
					startActivity(intent);
					Logger.debug("Main", "goSetting() end");
				}
			}
			break;

		// 하단 도움말 버튼
		case R.id.help_btn:

			if (listPopupLayout.getVisibility() == View.VISIBLE) {

				CommonUtil.showToast(this, r.getString(R.string.close_videoview_popup), Toast.LENGTH_SHORT);
			} else {

				if (isRecording == true) {
					CommonUtil.showToast(this, r.getString(R.string.recording_can_not_run), Toast.LENGTH_SHORT);
				} else {

					Intent intent = new Intent(this, BlackBoxHelpContentActivity.class);
					startActivity(intent);
				}

			}

			break;

		// 일반 비디오 보기 버튼
		case R.id.general_video_btn:

			// 팝업창
			listPopupLayout.setVisibility(View.GONE);
			Intent intent = new Intent(Main.this, VideoListActivity.class);
			intent.putExtra("listType", 0);
			startActivity(intent);

			break;

		/* 이벤트 비디오 보기 버튼 */
		case R.id.event_video_btn:

			// 팝업창
			listPopupLayout.setVisibility(View.GONE);

			CommonUtil.showLiteVersionDialog(Main.this, true);

			break;


		case R.id.rec_stop_ok_btn:

			// Message 1 asks recordHandler to stop; the loading dialog covers the stop and is
			// dismissed by DismissRunnable 2000 ms later.
			loadingDialog = ProgressDialog.show(Main.this, "", r.getString(R.string.loading_txt), true);

			recordHandler.sendEmptyMessage(1);

			startLabel.setText(r.getString(R.string.start_recording)); // 버튼라벨.
			recordButton.setImageResource(R.drawable.selector_menu1_1);
			recStopPopupLayout.setVisibility(View.GONE);

			// dialog 2초 후 강제 종료
			uiHandler.postDelayed(new DismissRunnable(Main.this), 2000);

			break;

		case R.id.rec_stop_cancel_btn:

			recStopPopupLayout.setVisibility(View.GONE);

			break;

		}

	}

	/**
	 * Builds one of two dialogs. From the map button it always shows a single-button dialog. On
	 * other paths it shows only while CHECK_NETWORK is false and adds a negative button handled by
	 * CheckNetworkCancelListener. Both dialogs are non-cancelable and replace dialog and ad, so
	 * onResume's isShowing check sees the newest one.
	 */
	private void showNetworkSettingsDialog() {

		if (isMapClicked == true) {

			dialog = null;
			ad = null;

			dialog = new AlertDialog.Builder(this);

			ad = dialog.create();

			ad.setIcon(null);

			ad.setTitle(r.getString(R.string.network_setting_txt));
			ad.setMessage(r.getString(R.string.network_not_settings_for_map_txt));

			ad.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(R.string.network_setting_txt),
					new RetryMainDialogListener(this));

			ad.setCancelable(false);
			ad.show();

		} else {

			if (!settingPrefs.getBoolean("CHECK_NETWORK", false)) {

				dialog = null;
				ad = null;

				dialog = new AlertDialog.Builder(this);

				ad = dialog.create();

				ad.setIcon(null);

				ad.setTitle(r.getString(R.string.network_setting_txt));
				ad.setMessage(r.getString(R.string.network_not_settings_for_main_txt));

				ad.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(R.string.network_setting_txt),
						new RetryDialogListener(this));

				ad.setButton(DialogInterface.BUTTON_NEGATIVE, r.getString(R.string.review_not_txt),
						new CheckNetworkCancelListener(this));

				ad.setCancelable(false);
				ad.show();

			}

		}

	}


	/**
	 * Swaps the side menu and the active ad view: whichever is visible fades out and goes GONE,
	 * and the other becomes VISIBLE and fades in. Requires activeAdView, set in onCreate, to hold
	 * a View.
	 */
	final void toggleSideLayout() {

		if (sideLayout.getVisibility() == View.VISIBLE) {

			sideLayout.startAnimation(fadeOutAnim);
			sideLayout.setVisibility(View.GONE);
			((View) activeAdView).setVisibility(View.VISIBLE);
			((View) activeAdView).startAnimation(fadeInAnim);

		} else {

			((View) activeAdView).startAnimation(fadeOutAnim);
			((View) activeAdView).setVisibility(View.GONE);
			sideLayout.setVisibility(View.VISIBLE);
			sideLayout.startAnimation(fadeInAnim);
		}

	}

	/**
	 * Shows the indicator, then stores the boolean returned by the Preview in isRecording.
	 */
	public final void startRecord() {

		Logger.debug("Main", "startRecord() start");

		recIndicator.setVisibility(View.VISIBLE);

		isRecording = cameraPreview.startRecording(); /* StartRecord */

		Logger.debug("Main", "startRecord() end");

	}

	/**
	 * Called with each new fix. Converts degrees to integer microdegrees for GeoPoint (e.g.
	 * 12.3456789 becomes 12345678 after the int cast truncates), centers the map, and rebuilds the
	 * overlays with one marker. Relies on mapController, mapView and mapIcon set up in onResume.
	 */
	public final void moveMapView(Location location) {

		int lat = (int) (location.getLatitude() * (1E6));

		int lng = (int) (location.getLongitude() * (1E6));

		GeoPoint point = new GeoPoint(lat, lng);

		mapController.animateTo(point);

		latitude = location.getLatitude() * (1E6);
		longitude = location.getLongitude() * (1E6);

		location.getSpeed();

		// Current GeoPoint
		currentPoint = new GeoPoint((int) latitude, (int) longitude);

		Logger.debug("Main", "moveMapView() start");

		mapController.animateTo(currentPoint);

		// add marker item

		mapOverlays = mapView.getOverlays();

		markerOverlay = new MarkerOverlay(mapIcon);

		// Current OverlayItem
		overlayItem = new OverlayItem(currentPoint, "", "");

		markerOverlay.addItem(overlayItem);

		// Clearing before the add keeps exactly one marker; without it the list would gain an
		// overlay for every fix.
		mapOverlays.clear();

		mapOverlays.add(markerOverlay);

		Logger.debug("Main", "moveMapView() end");

		// Tells other classes that at least one fix has been shown since onCreate reset this flag.
		hasLocationFix = true;

		Logger.debug("Main", "updateWithNewLocation() end");

	}

	/**
	 * Hides the confirmation popup and the indicator before stopping; isRecording then takes
	 * whatever the Preview's stopRecording returns.
	 */
	public final void stopRecord() {

		Logger.debug("Main", "stopRecord() start");

		if (recStopPopupLayout.getVisibility() == View.VISIBLE) {

			recStopPopupLayout.setVisibility(View.GONE);
		}

		// 인디케이터 안보이게 변경
		recIndicator.setVisibility(View.GONE);

		// 녹화 멈춤
		isRecording = cameraPreview.stopRecording();

		Logger.debug("Main", "stopRecord() end");

	}

	/**
	 * Stops, resets and releases the Preview's recorder in that order, then sets it to null so a
	 * later call skips it; with no recorder, nothing happens.
	 */
	public final void stopAndClearRecorder() {
		Logger.debug("Main", "deleteStop() start");
		if (cameraPreview.recorder != null) {
			cameraPreview.recorder.stop();
			cameraPreview.recorder.reset();
			cameraPreview.recorder.release();
			cameraPreview.recorder = null;
		}
	}

	/**
	 * Splits the recording by stopping and restarting on the Preview. Both return values are
	 * ignored, so isRecording and the indicator keep their current state.
	 */
	public final void saveRecord() {
		Logger.debug("Main", "saveRecord() start");
		// 녹화 잠깐 멈춤
		cameraPreview.stopRecording();
		// 새로운동영상 녹화 시작
		cameraPreview.startRecording();
		Logger.debug("Main", "saveRecord() end");

	}

	/**
	 * MapActivity requires this; false because no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/* ============= 오버라이드 이벤트 ============= */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		// Switches on the event's key code rather than the keyCode parameter; every branch except
		// default consumes the key by returning true.
		switch (event.getKeyCode()) {

		case KeyEvent.KEYCODE_BACK:// back 키: 팝업 닫기, 녹화 정지 확인, 맵 숨기기 또는 종료 확인

			// 팝업창
			if (listPopupLayout.getVisibility() == View.VISIBLE) {
				listPopupLayout.setVisibility(View.GONE);
				result = true;

			}

			else {

				// While recording, Back first brings the side menu back; once the menu is showing,
				// Back opens the stop confirmation instead of leaving.
				if (isRecording == true) {
					if (sideLayout.getVisibility() == View.VISIBLE) {
						recStopPopupLayout.setVisibility(View.VISIBLE);
						result = true;
					} else {

						/* 사이드 메뉴 애니메이션 */
						((View) activeAdView).startAnimation(fadeOutAnim);
						((View) activeAdView).setVisibility(View.GONE);
						sideLayout.setVisibility(View.VISIBLE);
						sideLayout.startAnimation(fadeInAnim);
						result = true;
					}
				} else {

					// When not recording, Back closes an open map before it asks about quitting.
					if (mapView.getVisibility() == View.VISIBLE) {

						hideMap();
						result = true;

					}

					else {

						// Quit confirmation; both button listeners get this instance, so quitting
						// is left to the dialog.
						dialog = null;
						ad = null;

						dialog = new AlertDialog.Builder(Main.this);

						ad = dialog.create();

						ad.setIcon(null);

						ad.setTitle(r.getString(R.string.quit_txt));

						ad.setMessage(r.getString(R.string.do_you_want_you_quit_txt));

						ad.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(R.string.ok_txt),
								new FinishOnClickListener(this));

						ad.setButton(DialogInterface.BUTTON_NEGATIVE, r.getString(R.string.cancel_txt),
								new NoOpMainClickListener(this));

						ad.show();

						// 종료 여부는 다이얼로그에서 결정
						result = true;

					}

				}

			}

			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			// 볼륨 키 무시
			result = true;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 볼륨 키 무시
			result = true;
			break;

		case KeyEvent.KEYCODE_CAMERA:
			// 카메라 키 무시
			result = true;
			break;
		default:
			// Any other key keeps the MapActivity default handling.
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;

	}

	/**
	 * Restores the full-width preview. The map and its frame become INVISIBLE rather than GONE, so
	 * they keep their layout space, and the preview's left margin goes back to 0.
	 */
	private void hideMap() {

		if (currentPositionButton.getVisibility() == View.VISIBLE) {

			currentPositionButton.setVisibility(View.INVISIBLE);

		}

		mapView.setVisibility(View.INVISIBLE);
		mapLayoutImage.setVisibility(View.INVISIBLE);

		mapButton.setImageResource(R.drawable.selector_menu5_1);
		mapLabel.setText(r.getString(R.string.view_map));

		// 전체 화면 카메라사이즈 변경
		ViewGroup.LayoutParams surfaceparam = cameraPreview.getLayoutParams();
		surfaceparam.width = screenWidth;
		cameraPreview.setLayoutParams(surfaceparam);

		((RelativeLayout.LayoutParams) cameraPreview.getLayoutParams()).setMargins(0, 0, 0, 0);
	}

	/**
	 * Splits the screen. A left margin of screenWidth/2 moves the preview to the right half, the
	 * map frame takes the left half, and the map is inset by 3 dp top and left and made 6 dp
	 * smaller each way. E.g. with an 800 by 480 screen and 6 dp equal to 6 px, the preview is 400
	 * wide at margin 400 and the map is 394 by 474.
	 */
	final void showMap() {

		int inputMapWidth = 3;

		int mapPadding = CommonUtil.dpToPx(getApplicationContext(), inputMapWidth);

		int mapbottom = CommonUtil.dpToPx(getApplicationContext(), 6);
		int topMargin = CommonUtil.dpToPx(getApplicationContext(), 13);
		int leftMargin = CommonUtil.dpToPx(getApplicationContext(), 20);

		// 카메라 사이즈를 화면 절반으로 변경
		ViewGroup.LayoutParams surfaceparam = cameraPreview.getLayoutParams();
		surfaceparam.width = screenWidth / 2;
		cameraPreview.setLayoutParams(surfaceparam);

		((RelativeLayout.LayoutParams) cameraPreview.getLayoutParams()).setMargins(screenWidth / 2, 0, 0, 0);

		mapLayoutImage.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.VISIBLE);

		// The current-position button appears only when not recording.
		if (isRecording != true) {

			currentPositionButton.setVisibility(View.VISIBLE);

		}

		// 맵 배경 이미지 사이즈 조절
		ViewGroup.LayoutParams viewparam = mapLayoutImage.getLayoutParams();

		viewparam.width = screenWidth / 2;

		mapLayoutImage.setLayoutParams(viewparam);

		((RelativeLayout.LayoutParams) mapLayoutImage.getLayoutParams()).setMargins(0, 0, 0, 0);

		// 맵뷰 사이즈 조절
		ViewGroup.LayoutParams mapparam = mapView.getLayoutParams();

		mapparam.width = (screenWidth / 2) - mapbottom;

		mapparam.height = screenHeight - mapbottom;

		mapView.setLayoutParams(mapparam);

		((RelativeLayout.LayoutParams) mapView.getLayoutParams()).setMargins(mapPadding, mapPadding, 0, 0);

		mapButton.setImageResource(R.drawable.selector_menu5_2);

		mapLabel.setText(r.getString(R.string.hide_map));

	}

	/**
	 * If CHECK_3G is already true, only a toast appears. Otherwise a dialog appears whose positive
	 * button goes to Retry3gDialogListener. Unlike the network and GPS dialogs, this one is left
	 * cancelable.
	 */
	private void showDataWarning() {
		if (settingPrefs.getBoolean("CHECK_3G", false) == true) {

			CommonUtil.showToast(Main.this, r.getString(R.string.connect_data_warning_toatxt), Toast.LENGTH_LONG);

		} else {

			dialog = null;
			ad = null;

			dialog = new AlertDialog.Builder(Main.this);

			ad = dialog.create();

			ad.setIcon(null);

			ad.setTitle(r.getString(R.string.data_network_title_txt));
			ad.setMessage(r.getString(R.string.connect_data_warning_txt));

			ad.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(R.string.review_not_ok_txt),
					new Retry3gDialogListener(Main.this));

			ad.show();

		}

	}

	/* ========= 메이크 엑티비티 ========= */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		
		AdSettings.setClientId("YOUR_DAUM_AD_CLIENT_ID");
		mobileAdView = (MobileAdView) findViewById(R.id.adview);
		mobileAdView.setAdListener(this);
		mobileAdView.setVisibility(View.VISIBLE);
		

		Log.d("Main", "onCreate() start");

		r = getResources();
		// Stored statically for getAppContext; this is the activity itself.
		appContext = this;
		isActivityRunning = true;

		hasLocationFix = false;

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

		sideLayout = (LinearLayout)findViewById(R.id.side_layout);
		cameraPreview = (Preview) findViewById(R.id.preview);
		cameraPreview.setOnClickListener(new MainClickListener(this));

		mapView = (MapView) findViewById(R.id.mapview);
		mapLayoutImage = (ImageView) findViewById(R.id.mapview_layout);

		
		// 녹화버튼
		recordButton = (ImageButton) findViewById(R.id.start);
		recordButton.setOnClickListener(this);

		// 맵버튼
		mapButton = (ImageButton) findViewById(R.id.map_btn);
		mapButton.setOnClickListener(this);

		// 긴급녹화버튼
		saveButton = (ImageButton) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(this);

		// 녹화파일 리스트 보기 버튼
		saveListButton = (ImageButton) findViewById(R.id.savelist_btn);
		saveListButton.setOnClickListener(this);

		// 가입 정보 버튼
		contactViewButton = (ImageButton) findViewById(R.id.contact_view_btn);
		contactViewButton.setOnClickListener(this);

		// 하단 환경설정 버튼
		setupButton = (ImageButton) findViewById(R.id.setup_btn);
		setupButton.setOnClickListener(this);

		// 하단 도움말 버튼
		helpButton = (ImageButton) findViewById(R.id.help_btn);
		helpButton.setOnClickListener(this);

		// 녹화 정지 팝업창 OK 버튼
		recStopOkButton = (Button) findViewById(R.id.rec_stop_ok_btn);
		recStopOkButton.setOnClickListener(this);

		// 녹화 정지 팝업창 CANCEL 버튼
		recStopCancelButton = (Button) findViewById(R.id.rec_stop_cancel_btn);
		recStopCancelButton.setOnClickListener(this);

		// 일반 비디오 보기 버튼
		generalVideoButton = (Button) findViewById(R.id.general_video_btn);
		generalVideoButton.setOnClickListener(this);

		// 이벤트 비디오 보기 버튼
		eventVideoButton = (Button) findViewById(R.id.event_video_btn);
		eventVideoButton.setOnClickListener(this);

		listPopupLayout = (RelativeLayout) findViewById(R.id.listview_layout);

		startLabel = (TextView) findViewById(R.id.tv_start);
		mapLabel = (TextView) findViewById(R.id.tv_map_btn);

		// 녹화 인디케이터
		recIndicator = (ImageView) findViewById(R.id.iv_rec);

		// 현재위치 버튼
		currentPositionButton = (Button) findViewById(R.id.btn_current_position);
		currentPositionButton.setOnClickListener(this);

		timeLeftText = (TextView) findViewById(R.id.tv_timeleft);

		videoPopupLayout = (RelativeLayout) findViewById(R.id.popup_layout_1);

		recStopPopupLayout = (RelativeLayout) findViewById(R.id.popup_layout_2);

		gpsSignalImage = (ImageView) findViewById(R.id.img_gps_signal);

		gpsSignalImage.setBackgroundResource(R.drawable.main_indicator_gps_06);

		daumAdView = (MobileAdView) findViewById(R.id.adview);
		admobView = (AdView) findViewById(R.id.ads);
		
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country picks the ad network: "kr" keeps the Daum view and any other value keeps
		// AdMob, and the unused view is hidden.
		String simCountryIso = telephonyManager.getSimCountryIso();
		
		Logger.debug("Main", "simCountryIso = " + simCountryIso);

		if (simCountryIso.equals("kr")) {

            activeAdView = daumAdView;            
            Log.d("Main", "ad choice cauly");
            admobView.setVisibility(View.GONE);
             
		} else {

            activeAdView = admobView;
            daumAdView.setVisibility(View.GONE);
            Log.d("Main", "ad choice admob");
		}


		// SD 카드 마운트 상태 수신
		IntentFilter sdcardFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdcardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry a file: URI, so the filter needs this scheme to match them.
		sdcardFilter.addDataScheme("file");

		// Unregistered in onDestroy; each new instance registers its own receiver, created by the
		// field initializer.
		registerReceiver(phoneStateReceiver, sdcardFilter);

		// 시스템에 등록되어 있는 디폴트 언어 가져오기

		Configuration config = r.getConfiguration();

		Locale systemLocale = config.locale;

		geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

		Logger.debug("Main", "getLanguage = " + systemLocale.getLanguage());

		uiHandler = new Handler();

		// SD 카드 상태 확인 및 일반 / GPS 폴더 생성
		sdCardState = Environment.getExternalStorageState();
		// Folders are created only if storage is mounted at create time; onResume reuses this
		// stored state instead of reading it again.
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {
			File recordFile = new File(StorageConstants.rootPath + "general/");
			if (!recordFile.exists()) {
				recordFile.mkdirs();
			}

			File gpsRecordFile = new File(StorageConstants.rootPath + "gps/");
			if (!gpsRecordFile.exists()) {
				gpsRecordFile.mkdirs();
			}
		}

		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		settingPrefs = getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", MODE_PRIVATE);

		settingPrefsEditor = settingPrefs.edit();

		// Each create clears the three ask-once flags, so the 3G, GPS and network prompts can
		// appear again after the activity is recreated.
		settingPrefsEditor.putBoolean("CHECK_3G", false);
		settingPrefsEditor.putBoolean("CHECK_GPS", false);
		settingPrefsEditor.putBoolean("CHECK_NETWORK", false);

		settingPrefsEditor.commit();

		screenWidth = CommonUtil.getScreenWidth(getWindowManager());
		screenHeight = CommonUtil.getScreenHeight(getWindowManager());

		Logger.debug("Main", "screenWidth : " + screenWidth + ", screenHeight : " + screenHeight);

		Logger.debug("Main", "onCreate() end");

	}

	/* ========= 디스트로이 엑티비티 ========= */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		Logger.debug("Main", "onDestroy() start");

		if (locationManager != null) {

			Logger.debug("Main", "onDestroy() locationManager != null");

			// Updates are removed only when onResume registered a listener; onPause removes them
			// too. The GPS status listener is also removed in onStop.
			if (locationListener != null) {
				Logger.debug("Main", "onDestroy() locationListener != null");

				locationManager.removeUpdates(locationListener);
				locationManager.removeGpsStatusListener(gpsStatusListener);
			}

			// Nulling the manager makes any later null checks in this class skip location calls.
			locationManager = null;
		}

		unregisterReceiver(phoneStateReceiver);

		// Broadcasting MEDIA_MOUNTED for external storage asks the media scanner to index new
		// recordings; this is skipped when the Preview counted none.
		if (Preview.recordCount > 0) { // 녹화된 파일이 있으면 미디어 스캔 요청
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
					+ Environment.getExternalStorageDirectory())));
		}

		// The camera is stopped last, after the listeners and the receiver are removed.
		cameraPreview.stopCamera();

		Logger.debug("Main", "onDestroy() end");

	}

	/* ========= 스톱 엑티비티 ========= */
	@Override
	protected void onStop() {

		Logger.debug("Main", "onStop()start");

		if (locationManager != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);

		}

		// 녹화중일경우 녹화 정지
		if (isRecording == true) {
			// Message 1 is sent, but isRecording is cleared at once instead of waiting for
			// stopRecord, so a later onResume starts in the stopped state.
			recordHandler.sendEmptyMessage(1);
			isRecording = false;
		}

		recordButton.setImageResource(R.drawable.selector_menu1_1);

		super.onStop();

		Logger.debug("Main", "onStop()end");

	}

	/* ========= onPause 엑티비티 ========= */
	@Override
	protected void onPause() {


		Logger.debug("Main", "onPause() start");

		// While recording, message 1 is sent and the side menu is toggled back; the label and icon
		// reset either way. isRecording is left as is here, so onStop sends message 1 again if it
		// is still true by then.
		if (isRecording == true)

		{
			// 녹화 정지
			recordHandler.sendEmptyMessage(1);

			// 사이드 메뉴 애니메이션
			toggleSideLayout();
		}

		startLabel.setText(r.getString(R.string.start_recording));// 버튼라벨.
		recordButton.setImageResource(R.drawable.selector_menu1_1);

		// onResume registers a new listener each time, so this one is removed here.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}

		Logger.debug("Main", "onPause() end");

		super.onPause();

	}

	/* ========= 리줌 엑티비티 ========= */
	@Override
	protected void onResume() {


		super.onResume();

		Logger.debug("Main", "onResume() start");

		// SD 카드 장착 여부 경고 메시지
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)) {

			Logger.debug("Main", "capture() SD Mount");

			// Everything below, map setup included, runs only when storage was mounted at onCreate
			// time.
			sdCardMounted = true;

			mapAdShown = false;

			// false for a network type the device does not have
			hasMobileData = CommonUtil.isMobileConnected(this);
			hasWifi = CommonUtil.isWifiConnected(this);

			networkProviderOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			gpsProviderOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			boolean adflag = false;

			// ad stays null until the first dialog is built; the exception from isShowing is
			// caught and counts as no dialog showing.
			try {

				adflag = ad.isShowing();

				Logger.debug("test", "" + adflag);

			} catch (Exception e) {

				Logger.debug("test", "" + adflag);
				adflag = false;
			}

			boolean gpsOff = false;

			// With a dialog already up, the provider checks are skipped and providerName keeps its
			// earlier value, which is null on the first resume.
			if (adflag == false) {

				Logger.debug("test", "ad.isShowing()");

				// With both providers off, gpsOff blocks any update registration. With no network
				// either, the network dialog shows; with a network, the GPS dialog shows unless
				// CHECK_GPS is set.
				if (!networkProviderOn && !gpsProviderOn) {

					Logger.debug("Main", "both off");

					if (!hasWifi && !hasMobileData) {

						Logger.debug("Main", "All off");

						showNetworkSettingsDialog();

						gpsOff = true;

					} else {

						Logger.debug("Main", "WiFi or 3g off");

						gpsOff = true;

						Logger.debug("Main", "showGpsCheck - start");

						if (!settingPrefs.getBoolean("CHECK_GPS", false)) {

							dialog = null;
							ad = null;

							dialog = new AlertDialog.Builder(this);

							ad = dialog.create();

							ad.setIcon(null);

							ad.setTitle(r.getString(R.string.location_provider_txt));

							ad.setMessage(r.getString(R.string.gps_settings_not_txt));

							ad.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(R.string.gps_setting_txt),
									new MainDialogListener(this));

							ad.setButton(DialogInterface.BUTTON_NEGATIVE, r.getString(R.string.review_not_txt),
									new GpsCancelDialogListener(this));

							ad.setCancelable(false);
							ad.show();

						}

						Logger.debug("Main", "showGpsCheck - end");
					}
				}

				else {

					// Each branch checks the network provider first and GPS second, so GPS wins
					// when both are on. E.g. Wi-Fi with both providers ends with GPS_PROVIDER,
					// while mobile data with only the network provider shows the data warning and
					// uses NETWORK_PROVIDER.
					if (hasWifi) {
						Logger.debug("Main", "N or G / WiFi");

						if (networkProviderOn) {

							Logger.debug("Main", "NETWORK_PROVIDER");
							providerName = LocationManager.NETWORK_PROVIDER;

						}

						if (gpsProviderOn) {

							Logger.debug("Main", "GPS_PROVIDER");
							providerName = LocationManager.GPS_PROVIDER;

						}

					}

					else if (hasMobileData) {

						Logger.debug("Main", "N or G / 3G");

						if (networkProviderOn) {

							Logger.debug("Main", "NETWORK_PROVIDER");

							showDataWarning();

							providerName = LocationManager.NETWORK_PROVIDER;

						}

						if (gpsProviderOn) {

							Logger.debug("Main", "GPS_PROVIDER");
							providerName = LocationManager.GPS_PROVIDER;

						}

					}

					else if (!hasWifi && !hasMobileData) {

						Logger.debug("Main", "N or G / !wifi !3g");

						if (networkProviderOn) {

							Logger.debug("Main", "NETWORK_PROVIDER");

							showNetworkSettingsDialog();

							providerName = LocationManager.NETWORK_PROVIDER;

						}

						if (gpsProviderOn) {

							Logger.debug("Main", "GPS_PROVIDER");
							providerName = LocationManager.GPS_PROVIDER;

						}

					}
				}
			}

			Logger.debug("Main", "Last Provider = " + providerName);

			if (providerName != null) {

				// The signal icon is hidden for the network provider and shown for GPS.
				if (providerName.equals(LocationManager.NETWORK_PROVIDER))
					gpsSignalImage.setVisibility(View.GONE);
				else
					gpsSignalImage.setVisibility(View.VISIBLE);

			}

			// A fresh listener is registered on each resume; onPause removes the previous one, so
			// only one stays active.
			if (locationManager != null && providerName != null) {
				if (gpsOff == false) {

					locationListener = new GpsLocationListener(this);

					locationManager.addGpsStatusListener(gpsStatusListener);

					locationManager.requestLocationUpdates(providerName, locationMinTime, locationMinDistance,
							locationListener);
				}
			}

			// Map 설정

			currentPoint = new GeoPoint(37479260, 126887908);
			// The map restarts at a fixed microdegree center, zoom 18, on each resume until a fix
			// moves it.
			mapController = mapView.getController();
			mapController.animateTo(currentPoint);
			mapController.setZoom(18);

			// Mapview.getOverlays() 객체 생성 : 맵에 마커 표시를 위한 객체
			mapOverlays = mapView.getOverlays();
			// 아이콘 생성 (Resource 폴더에 png 추가)
			mapIcon = r.getDrawable(R.drawable.main_icon_map);
			// Icons 상속 클래스 MarkerOverlay
			markerOverlay = new MarkerOverlay(mapIcon);

			// 현재위치 OverlayItem
			overlayItem = new OverlayItem(currentPoint, "", "");

			markerOverlay.addItem(overlayItem);

			// Unlike moveMapView, this adds to the overlay list without clearing it first.
			mapOverlays.add(markerOverlay);

			// SafeDismissRunnable is posted 3000 ms later with this instance to close this loading
			// dialog.
			loadingDialog = ProgressDialog.show(Main.this, "", r.getString(R.string.loading_txt), true);

			// dialog 3초 후 강제 종료
			uiHandler.postDelayed(new SafeDismissRunnable(this), 3000);

			isActivityRunning = true;

			long blackBoxSize = cameraPreview.folderSize(new File(StorageConstants.rootPath));

			Logger.debug("Main", "blackBoxSize = " + blackBoxSize);

			// 150MB 용량 보다 작을시 경고 메시지 출력함

			if (blackBoxSize <= 0 && CommonUtil.getFreeStorageBytes() < 157286400L) {
				// Warns only when the recording folder is empty (size 0 or less) and free space is
				// under 157286400 bytes, which is 150 × 1048576; message 7 then goes to
				// recordHandler.
				Logger.debug("Main", "blackBoxSize <= 0 && CommonUtil.getAvailableMemorySize() < Long.valueOf(157286400)");

				CommonUtil.showToast(this, r.getString(R.string.remaining_capacity_150mb_sdcard_txt), Toast.LENGTH_LONG);

				recordHandler.sendEmptyMessage(7);

			}

			// 100 × 1048576 = 104857600 bytes, set again on every mounted resume; the start button
			// caps its time estimate with it.
			Main.maxRecordSize = (long) 100 * 1048576;// 100M

			Logger.debug("Main", "===================================================");
			Logger.debug("Main", "value = " + Main.maxRecordSize);
			Logger.debug("Main", "===================================================");

			// The Preview's file lists are rebuilt only when the folder has content; each list is
			// cleared first so repeated resumes add no duplicates, and directories are skipped.
			if (blackBoxSize > 0) {
				Logger.debug("Main", "blackBoxSize > 0");

				File file = new File(StorageConstants.rootPath + "general/");
				File[] sourceLocation = file.listFiles();
				int length = sourceLocation.length;
				// Sorted with FileDateComparator before the loop, so videoFiles follows that
				// comparator's order; the gps list below is built the same way.
				Arrays.sort(sourceLocation, new FileDateComparator());
				File fileNew;
				File fileFrom;

				cameraPreview.videoFiles.clear();

				for (int i = 0; i < length; i++) {
					fileFrom = sourceLocation[i];
					if (!fileFrom.isDirectory()) {
						String name = fileFrom.getName();

						// Built again from rootPath plus the file name, so entries use the same
						// path form as the folders made in onCreate.
						fileNew = new File(StorageConstants.rootPath + "general/" + name);

						cameraPreview.videoFiles.addLast(fileNew);

					}
				}

				File gpsFile = new File(StorageConstants.rootPath + "gps/");
				File[] sourceLocationGps = gpsFile.listFiles();
				int lengthGps = sourceLocationGps.length;

				Arrays.sort(sourceLocationGps, new FileDateComparator());

				File fileNewGps;
				File fileFromGps;

				cameraPreview.gpsFiles.clear();

				for (int i = 0; i < lengthGps; i++) {
					fileFromGps = sourceLocationGps[i];
					if (!fileFromGps.isDirectory()) {
						String name = fileFromGps.getName();

						fileNewGps = new File(StorageConstants.rootPath + "gps/" + name);

						cameraPreview.gpsFiles.addLast(fileNewGps);

					}
				}

			}


		}

		else {

			Logger.debug("Main", "capture() SD CARD not Mount");

			// The start and list buttons check this flag, and the toast repeats on every resume
			// while storage is missing.
			sdCardMounted = false;

			CommonUtil.showToast(this, r.getString(R.string.sdcard_not_mount), Toast.LENGTH_LONG);
		}
		
		((View) activeAdView).setVisibility(View.GONE);
	
		// The active ad view is hidden at the end of every resume, mounted or not;
		// toggleSideLayout or Back while recording shows it again.
		Logger.debug("Main", "onResume() end");

	}

}
