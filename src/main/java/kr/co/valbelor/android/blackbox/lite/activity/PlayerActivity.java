/*
 * Plays recorded dashcam clips named in the launching intent and draws each clip's GPS route on a
 * map beside the video. The surface callback starts playback: `play` resets the shared
 * MediaPlayer, loads the clip, then reads a matching text log of "time/latitude/longitude" lines
 * into `gpsInfoList` and adds one overlay item per record. Pause and resume share `isPaused` and
 * `pauseTime`, so returning to the screen reattaches the display and seeks back instead of
 * restarting the clip. Dialogs ask about network and mobile-data use. `resizeMapView` lays the map
 * and video out in full-screen or split mode.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;
import kr.co.valbelor.android.blackbox.utill.MarkerOverlay;
import kr.co.valbelor.android.blackbox.utill.RepeatListener;
import kr.co.valbelor.android.blackbox.utill.RepeatingImageButton;

/**
 * Click, seek, media and progress listeners are built with this activity and work through its
 * package-visible fields, so those fields are shared state, not private detail.
 */
public class PlayerActivity extends MapActivity implements SurfaceHolder.Callback {

	// intent 로 넘어온 파일 리스트(ArrayList)
	ArrayList playList;
	
	// 최초 시작 파일 인덱스 
	private int startPosition;		
	
	// 선택한 파일 인덱스
	int currentIndex;				
	
	// intent 로 넘어온 이벤트파일정보
	int eventType;
	
	// 경로(GPS로그) 리스트
	ArrayList gpsInfoList;
	
	// 경로(GPS로그) 레코드
	HashMap gpsRecord;
	/**
	 * Set only while `loadGpsLog` reads a log, and cleared to null at its end.
	 */
	private File gpsFile;
	private RandomAccessFile gpsReader;	
	
	// 미디어 플레이어 폼
	SurfaceView videoSurface;				
	private RelativeLayout mapContainer;
	RelativeLayout controllerLayout;
	ImageView mapFrame;
	MapView mapView;

	// 컨트롤 버튼
	Button playButton;
	private RepeatingImageButton seekBackButton;
	private RepeatingImageButton seekForwardButton;
	private Button listButton;
	Button mapButton;
	
	Button showControlButton;
	
	TextView currentTimeText;
	TextView totalTimeText;
	SeekBar seekBar;
		
	private SurfaceHolder surfaceHolder;
	
	// 미디어 플레이어
	MediaPlayer mediaPlayer;				
		
	// 타이머
	Timer progressTimer;	
	
	// 플레이어 컨트롤 버튼 숨기기 타이머 테스크
	TimerTask hideTask;						
	
	// 사용자 설정 저장공간
	SharedPreferences prefs;
	/**
	 * Recreated in `onResume` along with `prefs`.
	 */
	SharedPreferences.Editor prefsEditor;
	
	// 재생하는 동영상 View 크기
	int mapSizeMode;					
		
	// 화면크기
	int screenWidth;
	/**
	 * Both screen sizes are measured once in `onCreate`, and `resizeMapView` derives every map and
	 * video size from them.
	 */
	int screenHeight;
	
	private RepeatListener seekBackListener = new RewindListener(this);
	private RepeatListener seekForwardListener = new FastForwardListener(this);
	
	private View.OnClickListener buttonClickListener = new PlayerControlClickListener(this);
	
	AlertDialog.Builder dialogBuilder = null;
	AlertDialog alertDialog = null;
	
	/**
	 * Elapsed-realtime stamp of the last key press or resume; `hideController` sets it back to 0.
	 */
	long lastTouchTime = 0;
	
	// 경로맵
	Resources resources;
	/**
	 * Point the map animates to. It holds a fixed default until a route is drawn, after which it
	 * holds the last record drawn.
	 */
	GeoPoint center;
	MapController mapController;
	List overlays;
	MarkerOverlay routeOverlay;	
	OverlayItem overlayItem;
	Drawable mainIcon;
	private Drawable routeIcon;
	
	/**
	 * Only the prepared, completion and error listeners are registered on the player in
	 * `onCreate`.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(this);
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new PlayerSeekCompleteListener(this);
	private MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
	
	/**
	 * Posted on the video surface 500 ms after each resume.
	 */
	Runnable updateRunnable = new PlayerProgressTask(this);
	
	/**
	 * The shown code only ever sets this to true. Once the activity has paused, `surfaceCreated`
	 * never starts a file again.
	 */
	private boolean isPaused = false;
	private int pausedPosition;
	/**
	 * Playback position in milliseconds, saved in `onPause` and sought to in `onResume`.
	 */
	private int pauseTime;
	
	int currentPlayTime;
	int totalPlayTime;
	int previousIndex;
	boolean isSeeking = false;
	boolean dataWarningConfirmed = false;
	
	/**
	 * True only when the last `loadGpsLog` call read at least one record.
	 */
	boolean hasGpsData = false;
	boolean needNetworkSetting = false;
	
	// Set on completion; the next play reloads the route.
	boolean isComplete = false;
	
	// Seek bar: the position to seek to, the share played in percent and the GPS record at it.
	int seekPosition;
	int playPercent;
	int gpsIndex;
	
	@Override
	public void onBackPressed() {
	
		// The runnable is posted on a Handler bound to the calling thread's looper, so it runs
		// about one second later even though the activity is finishing.
		new Handler().postDelayed(new NoOpRunnable(this), 1000);

		super.onBackPressed();
	}
	
	/**
	 * Wires the views and listeners, creates the player, and reads the intent extras "playList",
	 * "position" and "isEvent". Playback itself waits for `surfaceCreated`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("PlayerActivity", "-=-=-=-=-=- onCreate -=-=-=-=-=-");
		
		setContentView(R.layout.player);	
		
		// sleep 으로 부터 보호
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		resources = this.getResources();
		videoSurface = (SurfaceView)findViewById(R.id.surface);		
		controllerLayout = (RelativeLayout)findViewById(R.id.rl_controller);
		videoSurface.setOnClickListener(new PlayerTouchListener(this));
				
		// Surface 를 생성하고 PUSH 방법을 설정 				
		surfaceHolder = videoSurface.getHolder();
		// Older Android versions need push buffers for MediaPlayer output to appear on a
		// SurfaceView; newer ones set this automatically.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);	
		
		// 스크린 체크
		screenWidth = CommonUtil.getScreenWidth(getWindowManager());
		screenHeight = CommonUtil.getScreenHeight(getWindowManager());			
		Logger.debug("PlayerActivity", "screenWidth : " + screenWidth + ", screenHeight : " + screenHeight);
		
		// 시작 버튼
		playButton = (Button)findViewById(R.id.btn_play);
		playButton.setOnClickListener(buttonClickListener);
		
		// 리어(백) 버튼
		seekBackButton = (RepeatingImageButton)findViewById(R.id.btn_seek_back);
		seekBackButton.setOnClickListener(buttonClickListener);
		seekBackButton.setRepeatListener(seekBackListener);
		
		// 포워드 버튼
		seekForwardButton = (RepeatingImageButton)findViewById(R.id.btn_seek_forward);
		seekForwardButton.setOnClickListener(buttonClickListener);
		seekForwardButton.setRepeatListener(seekForwardListener);
		
		// 파일리스트 버튼
		listButton = (Button)findViewById(R.id.btn_list);
		listButton.setOnClickListener(buttonClickListener);
		
		mapButton = (Button)findViewById(R.id.btn_map);
		mapButton.setOnClickListener(buttonClickListener);		
		
		mapContainer = (RelativeLayout)findViewById(R.id.rl_container_map);
		mapFrame = (ImageView)findViewById(R.id.iv_mapview_frame);
		
		// 맵뷰
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setSatellite(false);
		
		showControlButton = (Button)findViewById(R.id.btn_show_controll);
		showControlButton.setOnClickListener(new ShowControlsClickListener(this));
		
		// 파일 재생 정보(시간)
		currentTimeText = (TextView)findViewById(R.id.tv_current_playtime);
		totalTimeText = (TextView)findViewById(R.id.tv_total_playtime);
			
		// 미디어 플레이어 생성
		if(mediaPlayer==null)
		{
			Logger.debug("PlayerActivity", "mMediaPlayer is null");
			
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnErrorListener(errorListener);
		}		
		else
		{
			Logger.debug("PlayerActivity", "mMediaPlayer is NOT null");
			
			// On a freshly created activity the field is null, so only the branch above runs.
			mediaPlayer.reset();
		}
		
		// 파일 리스트 생성		
		playList = new ArrayList();	
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		
		// Throws if the intent carries no extras, because `b` is then null.
		playList = b.getStringArrayList("playList");
		startPosition = b.getInt("position");
		currentIndex = startPosition;
		// 0 selects the "general" folder for video and GPS files; any other value selects "event".
		eventType = b.getInt("isEvent");
		
		// 경로(GPS) 생성
		gpsInfoList = new ArrayList();
		
		// 진행 타이머 생성
		progressTimer = new Timer();
		
		// 맵 설정
		center = new GeoPoint(37479260, 126887908);		
		mapController = mapView.getController();
		mapController.animateTo(center);
		mapController.setZoom(18);		
		overlays = mapView.getOverlays();
		mainIcon = resources.getDrawable(R.drawable.main_icon_map);
		routeIcon = resources.getDrawable(R.drawable.main_icon2_map);
		// A single marker overlay collects every route point, and the map's overlay list holds it.
		routeOverlay = new MarkerOverlay(routeIcon);
		overlayItem = new OverlayItem(center, "", "");		
		routeOverlay.addItem(overlayItem);		
		overlays.add(routeOverlay);
		
		// seek bar
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		seekBar.setOnTouchListener(new TouchTimestampListener(this));
		seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));
		
		// 설정 정보 객체 생성
		prefs = getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", 0);
		// The same preference file is read again in `onResume`.
		prefsEditor = prefs.edit();
	}
	
	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }
	
	/**
	 * Cancels the hide task and timer before releasing the player. Once released, the player
	 * cannot be reused, so the field is set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("PlayerActivity", "-=-=-=-=-=- onDestroy -=-=-=-=-=-");
		
		if(playList!=null)
		{
			playList = null;
		}
		
		if(hideTask!=null)
		{
			hideTask.cancel();
			hideTask = null;
		}
		
		if(progressTimer!=null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
		
		if(mediaPlayer!=null)
		{
			// Stops first only when playing; `release` then frees the decoder either way.
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		lastTouchTime = SystemClock.elapsedRealtime();
		
		// Back first hides a visible controller and consumes the key. A second Back falls through
		// to `super` and leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controllerLayout.getVisibility() == View.VISIBLE) {
				Logger.debug("PlayerActivity", "hide controller");
				hideController();
				return true;
			}
		} 
		else if(keyCode == KeyEvent.KEYCODE_CAMERA) // 27
		{
			Logger.debug("PlayerActivity", "disable camera");
			return true;
		}		
		
		// Keys other than the two handled above reach the default handling.
		return super.onKeyDown(keyCode, event);
	}	
		
	/**
	 * Hides the controls and clears `lastTouchTime`.
	 */
	final void hideController() {
		lastTouchTime = 0;
		controllerLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		Logger.debug("PlayerActivity", "-=-=-=-=-=- onPause -=-=-=-=-=-");
		
		if(mediaPlayer!=null)
		{
			// Set before the display is detached, so the `surfaceCreated` that runs later knows
			// not to restart the file.
			isPaused = true;
			// Read before `pause()`. Example: paused at 42 s gives `pauseTime` 42000, which
			// `onResume` passes to `seekTo`.
			pauseTime = mediaPlayer.getCurrentPosition();
			Logger.debug("PlayerActivity", "mIsPaused true, mPauseTime : " + pauseTime);
			
			// The callback only logs here, so the player keeps its data source and position.
			surfaceDestroyed(surfaceHolder);
			
			Logger.debug("PlayerActivity", "currentPosition : " + startPosition);
			pausedPosition = startPosition;
			
			// Only a playing player is paused and given the play icon; a stopped or completed one
			// is left alone.
			if(mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
				
				playButton.setBackgroundResource(R.drawable.selector_player_icon_play);
			}
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();	
		Logger.debug("PlayerActivity", "-=-=-=-=-=- onResume -=-=-=-=-=-");
		
		// Re-read on every resume so that settings changed on another screen take effect.
		prefs = getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", 0);
		prefsEditor = prefs.edit();
		
		// Missing key defaults to 1, which `resizeMapView` treats as the split layout. Only 0
		// gives full screen.
		mapSizeMode = prefs.getInt("mConfirmMapSize", 1);
		
		if(isPaused)
		{
			Logger.debug("PlayerActivity", "mIsPaused is true, mPauseTime : " + pauseTime);
			// isPaused stays true, so this call and the system's own surfaceCreated that follows
			// only reattach the display without restarting the file. The seek then restores the
			// saved position.
			surfaceCreated(surfaceHolder);
			
			mediaPlayer.seekTo(pauseTime);
		}
		
		// 진행정도 표시 스레드 실행
		videoSurface.postDelayed(updateRunnable, 500);
		
		// 컨트롤러 표시
		lastTouchTime = SystemClock.elapsedRealtime();
		// Shown each time the activity comes to the front, with `lastTouchTime` freshly stamped
		// just above.
		controllerLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * `gpsRecord` refers to the same map as the last element of `gpsInfoList`, so clearing it also
	 * empties that element.
	 */
	@Override
	protected void onStop() {
		Logger.debug("PlayerActivity", "-=-=-=-=-=- onStop -=-=-=-=-=-");
		
		if(gpsRecord!=null)
		{
			gpsRecord.clear();
		}
		
		super.onStop();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
			int arg3) {
		Logger.debug("PlayerActivity", "-=-=-=-=-=- surfaceChanged -=-=-=-=-=-");
	}

	/**
	 * Attaches the display on every call. It starts the clip at `startPosition` only while the
	 * activity has not yet paused.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("PlayerActivity", "-=-=-=-=-=- surfaceCreated() -=-=-=-=-=-");
		
		// 서피스 홀더를 미디어 플레이어에 셋팅
		mediaPlayer.setDisplay(holder);
		
		try 
		{
			if(!isPaused)
			{
				Logger.debug("PlayerActivity", "surfaceCreated >> mIsPaused is false");
				// Uses `startPosition` rather than `currentIndex`. A failure inside `play` is
				// handled there; this catch gets anything thrown outside it, such as a bad index.
				play((String)playList.get(startPosition));
				
			    playButton.setBackgroundResource(R.drawable.selector_player_icon_stop);
			}
			else
			{
				Logger.debug("PlayerActivity", "surfaceCreated >> mIsPaused is true");
			}
		} 
		catch (Exception e) 
		{
			// The message text comes straight from the exception and is shown to the user.
			CommonUtil.showToast(this.getApplicationContext(), "error : " + e.getMessage(), Toast.LENGTH_SHORT);		    
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Logger.debug("PlayerActivity", "-=-=-=-=-=- surfaceDestroyed -=-=-=-=-=-");
	}	
	
	/**
	 * 현재 위치로 지도 이동
	 */
	void moveMapView()
	{
		Log.d("PlayerActivity", "moveMapView()");
		
		// Marks the current `center` with `mainIcon`, then rebuilds the overlay list so that
		// `routeOverlay` is its only entry.
		mapController.animateTo(center);
		overlays = mapView.getOverlays();
		overlayItem = new OverlayItem(center, "", "");
		routeOverlay.addItemWithMarker(overlayItem, mainIcon);
		Log.d("PlayerActivity", "mapOverlays.size() = " + overlays.size());
		routeOverlay.populateOverlay();
		// Clearing before re-adding prevents the same overlay from piling up in the list.
		overlays.clear();
		overlays.add(routeOverlay);
	}
	
	/**
	 * 무선 네트워크 설정 화면 표시
	 */
	void showDataConnectOption()
	{
		Logger.debug("PlayerActivity", "showDataConnectOption() start");
		// Opens the system wireless settings screen as a separate activity.
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		Logger.debug("PlayerActivity", "showDataConnectOption() end");
	}
	
	/**
	 * 타이머 정지 및 지도 오버레이 초기화
	 */
	void updateOverlay()
	{
		// Cancels any pending hide task and the progress timer, then empties the route. Both
		// fields end up null.
		if(hideTask!=null)
		{
			hideTask.cancel();
			hideTask = null;
		}
		
		if(progressTimer!=null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
		
		Log.d("PlayerActivity", "updateOverlay()");
		overlays = mapView.getOverlays();
		// The items are removed from the shared marker overlay, and the overlay itself is removed
		// from the map.
		routeOverlay.clearItems();
		overlays.clear();
		// `postInvalidate` queues a redraw and may be called from any thread.
		mapView.postInvalidate();
	}
	
	/**
	 * Once set, the shown code never clears this flag, so later `showNetworkSettingDialog` calls
	 * keep taking the first branch.
	 */
	void setNeedNetworkSetting()
	{
		needNetworkSetting = true;
	}
	
	/**
	 * 네트워크 설정 안내 다이얼로그
	 */
	void showNetworkSettingDialog()
	{
		// Takes the first matching case. When a network setting is needed, a single-button dialog
		// is shown that the user cannot cancel. Otherwise, while "CHECK_NETWORK" is false, a
		// two-button dialog is shown. If neither holds, nothing is shown.
		if(needNetworkSetting)
		{
			dialogBuilder = null;
			alertDialog = null;
			dialogBuilder = new AlertDialog.Builder(this);
			alertDialog = dialogBuilder.create();
			alertDialog.setIcon(null);
			alertDialog.setTitle(resources.getString(R.string.network_setting_txt));
			alertDialog.setMessage(resources.getString(R.string.network_not_settings_for_map_txt));
			// The positive button's listener gets this activity and decides what happens after the
			// user taps it.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.network_setting_txt), new RetryPlaybackListener(this));
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		else if(!prefs.getBoolean("CHECK_NETWORK", false))
		{
			dialogBuilder = null;
			alertDialog = null;
			dialogBuilder = new AlertDialog.Builder(this);
			alertDialog = dialogBuilder.create();
			alertDialog.setIcon(null);
			alertDialog.setTitle(resources.getString(R.string.network_setting_txt));
			alertDialog.setMessage(resources.getString(R.string.network_not_settings_for_main_txt));
			// Same title as the other dialog but a different message and listener, plus a negative
			// button that goes to `CancelNetworkListener`.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.network_setting_txt), new RetryPlaybackDialogListener(this));
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.review_not_txt), new CancelNetworkListener(this));
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
	
	/**
	 * 데이터 네트워크 사용 경고
	 */
	void showDataWarning()
	{
		// When "CHECK_3G" is true, only a toast is shown; otherwise a dialog appears.
		if(prefs.getBoolean("CHECK_3G", false))
		{
			CommonUtil.showToast(this.getApplicationContext(), resources.getString(R.string.connect_data_warning_toatxt), Toast.LENGTH_LONG);
		}
		else
		{
			dialogBuilder = null;
			alertDialog = null;
			dialogBuilder = new AlertDialog.Builder(this);
			alertDialog = dialogBuilder.create();
			alertDialog.setIcon(null);
			alertDialog.setTitle(resources.getString(R.string.data_network_title_txt));
			alertDialog.setMessage(resources.getString(R.string.connect_data_warning_txt));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.review_not_ok_txt), new RetryWith3gListener(this));
			// This dialog keeps the default cancelable setting, so Back can dismiss it without the
			// button's listener running.
			alertDialog.show();
		}
	}
	
	/**
	 * 설정된 크기에 맞게 지도 표시
	 */
	void resizeMapView()
	{
		// Margins are converted from dp to pixels so that the map frame's border looks the same
		// across screen densities.
		int dp3 = CommonUtil.dpToPx(this.getApplicationContext(), 3);
		int dp6 = CommonUtil.dpToPx(this.getApplicationContext(), 6);
		int dp13 = CommonUtil.dpToPx(this.getApplicationContext(), 13);
		int dp20 = CommonUtil.dpToPx(this.getApplicationContext(), 20);
		
		// Full screen: the frame spans the width, and the map sits inside it at a 3 dp offset.
		// Example with an 800 x 480 screen at density 1.5: the map is 800 - 30 = 770 wide and 480
		// - 20 = 460 high.
		if(mapSizeMode==0) // 전체 화면
		{
			ViewGroup.LayoutParams frameParams = mapFrame.getLayoutParams();
			frameParams.width = screenWidth;
			mapFrame.setLayoutParams(frameParams);
			((RelativeLayout.LayoutParams)mapFrame.getLayoutParams()).setMargins(0, 0, 0, 0);
			
			ViewGroup.LayoutParams mapParams = mapView.getLayoutParams();
			mapParams.width = screenWidth - dp20;
			mapParams.height = screenHeight - dp13;
			mapView.setLayoutParams(mapParams);
			((RelativeLayout.LayoutParams)mapView.getLayoutParams()).setMargins(dp3, dp3, 0, 0);
			
			mapFrame.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			showControlButton.setVisibility(View.VISIBLE);
		}
		else // 화면 반분할
		{
			// Split mode puts the video in the right half and the map in the left. Example with
			// `screenWidth` 800: the video is 400 wide with a 400 left margin.
			ViewGroup.LayoutParams surfaceParams = videoSurface.getLayoutParams();
			surfaceParams.width = screenWidth / 2;
			videoSurface.setLayoutParams(surfaceParams);
			((RelativeLayout.LayoutParams)videoSurface.getLayoutParams()).setMargins(screenWidth / 2, 0, 0, 0);
			
			mapFrame.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams frameParams = mapFrame.getLayoutParams();
			frameParams.width = screenWidth / 2;
			mapFrame.setLayoutParams(frameParams);
			((RelativeLayout.LayoutParams)mapFrame.getLayoutParams()).setMargins(0, 0, 0, 0);
			
			ViewGroup.LayoutParams mapParams = mapView.getLayoutParams();
			// With `screenWidth` 800 and 6 dp equal to 9 px, the map is 391 wide inside a 400-wide
			// frame.
			mapParams.width = screenWidth / 2 - dp6;
			mapParams.height = screenHeight - dp6;
			mapView.setLayoutParams(mapParams);
			((RelativeLayout.LayoutParams)mapView.getLayoutParams()).setMargins(dp3, dp3, 0, 0);
		}
		
		// Both layouts set the map button to its off icon.
		mapButton.setBackgroundResource(R.drawable.selector_player_icon_map_off);
	}
	
	/**
	 * Sets the flag the data-warning flow reads; the shown code never resets it.
	 */
	void confirmDataWarning()
	{
		dataWarningConfirmed = true;
	}
	
	/**
	 * 미디어 플레이어실행
	 * @param fileName - 실행할 파일명
	 */
	public final void play(String fileName)
	{
		// Plays one clip synchronously and then loads its route. A failure to open, prepare or
		// start the clip ends the call before the GPS log is read.
		Logger.debug("PlayerActivity", "-=-=-=-=-=- play -=-=-=-=-=-");
		
		Logger.debug("PlayerActivity", "setDataSource : " + fileName);
		
		// Both the pending hide task and the progress timer are cancelled and set to null before a
		// new file is loaded.
		if(hideTask!=null)
		{
			hideTask.cancel();
			hideTask = null;
		}
		
		if(progressTimer!=null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
		
		// `reset` returns the player to the idle state, where `setDataSource` is legal again after
		// earlier playback.
		if(mediaPlayer!=null)
		{
			try {
				
				// 플레이어 초기화
				mediaPlayer.reset();				
				
				// The log line always shows the "general" path, even for event clips.
				Logger.debug("PlayerActivity", "location path: " + StorageConstants.rootPath + "general/" + fileName + ".mp4");
				
				// Video path is the root, then "general/" or "event/", then the name plus ".mp4".
				// `prepare` blocks until the file can start playing.
				if(eventType==0) // 일반주행
				{
					// 파일 경로 설정
					mediaPlayer.setDataSource(StorageConstants.rootPath + "general/" + fileName + ".mp4");
					
				}
				else // 이벤트
				{
					// 파일 경로 설정
					mediaPlayer.setDataSource(StorageConstants.rootPath + "event/" + fileName + ".mp4");
				}
				
				// 플레이어 준비
				mediaPlayer.prepare();	
				
				// 플레이어 실행
				mediaPlayer.start();
				
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {
				e.printStackTrace();
				// The user is told, and no route is loaded for a clip that does not play.
				CommonUtil.showToast(this.getApplicationContext(), "error : " + e.getMessage(), Toast.LENGTH_SHORT);
				return;
			}
		}
		
		// 경로(GPS) 로그
		// GPS 파일 경로
		// Event clips keep theirs beside the video in "event/", as the play button's reload does.
		String gpsfileName = StorageConstants.rootPath + (eventType==0 ? "gps/" : "event/") + fileName + ".txt";
		
		// 경로 로그 로딩
		loadGpsLog(gpsfileName);
		
	}
	
	/**
	 * 지도로 경로 표시
	 */
	private void drawGpsRoute()
	{
		// Adds one marker per GPS record to `routeOverlay`. At the end, `center` and `gpsRecord`
		// hold the last record.
		Log.d("PlayerActivity", "showRoadMap()");
		
		// An empty list adds nothing and leaves `center` unchanged.
		for(int i=0; i<gpsInfoList.size(); i++)
		{
			gpsRecord = (HashMap)gpsInfoList.get(i);
			
			// 경로
			double lat = Double.parseDouble((String)gpsRecord.get("latitude"));
			// The values are parsed as strings; a record that is not a number throws
			// NumberFormatException, which nothing in this method catches.
			double lon = Double.parseDouble((String)gpsRecord.get("longitude"));
			
	    	// GeoPoint takes integer microdegrees, so the log must already store them that way. A
	    	// value such as "37479260.7" is truncated to 37479260.
	    	center = new GeoPoint((int)lat, (int)lon);
	    	
			// `routeOverlay` is added to the list on every pass of the loop.
			overlays = mapView.getOverlays();
			overlayItem = new OverlayItem(center, "", "");			
			routeOverlay.addItem(overlayItem);		
			overlays.add(routeOverlay);
		}	
	}	
	
	/**
	 * 파일에서 경로 읽어오기
	 * @param videoFileName
	 */
	final void loadGpsLog(String videoFileName)
	{
		// Fills `gpsInfoList` from the log file, sets `hasGpsData`, then either draws the route or
		// resets `center` to the default point.
		Logger.debug("PlayerActivity", "playMapViewSetting()");
		
		// 경로 리스트 비우기
		if(gpsInfoList!=null)
		{
			// Each call starts from an empty list, so routes from earlier clips do not accumulate.
			gpsInfoList.clear();
		}		
		
		String record;
		Logger.debug("PlayerActivity", "playMapViewSetting() start");
		
		try 
		{
			gpsFile = new File(videoFileName);
			// A missing file throws here, which yields no records and falls through to the
			// empty-list branch.
			gpsReader = new RandomAccessFile(gpsFile, "r");
			
			// 파일 끝까지 읽기
			while (((record = gpsReader.readLine()) != null)) {
								
				gpsRecord = null;
				gpsRecord = new HashMap();
				// A line with fewer than three "/" fields throws ArrayIndexOutOfBoundsException,
				// which is caught below. Records read before that line are kept.
				String[] data = record.split("/");
				// Each map holds the three fields as strings. For "t/37479260/126887908", time is
				// "t", latitude is "37479260" and longitude is "126887908".
				gpsRecord.put("time", data[0]);
				gpsRecord.put("latitude", data[1]);
				gpsRecord.put("longitude", data[2]);
				
				// 경로 리스트에 추가
				gpsInfoList.add(gpsRecord);
			}
			
			Logger.debug("PlayerActivity", "mGpsInfoList size = " + gpsInfoList.size());
		}
		catch(Exception e)
		{
			Logger.debugThrowable("PlayerActivity", "ERROR", e);
		}		
		
		// Zero records, from a missing file, an empty file or a bad first line, shows a toast and
		// leaves the map without a route.
		if(gpsInfoList.size()==0)
		{
			CommonUtil.showToast(this.getApplicationContext(), resources.getString(R.string.gps_info_incorrect_txt), Toast.LENGTH_LONG);
			
			hasGpsData = false;
			
			// The same default point that `onCreate` uses.
			center = new GeoPoint(37479260, 126887908);
		}
		else
		{
			// Set before drawing, so the flag is already true if `drawGpsRoute` throws while
			// parsing.
			hasGpsData = true;
						
			// 경로 표시
			drawGpsRoute();	
		}
		
		// 자원 해제
		try
		{
			// The reader is null when opening the file failed, so there is nothing to close.
			if(gpsReader!=null)
				gpsReader.close();
		}
		catch(IOException e)
		{
			Logger.debugThrowable("PlayerActivity", "ERROR", e);
		}
		// Both fields are cleared so that no reader outlives a single call.
		gpsFile = null;
		gpsReader = null;
		
		Logger.debug("PlayerActivity", "playMapViewSetting() end");
	}
}
