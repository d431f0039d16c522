/*
 * Dispatches clicks on PlayerActivity's control buttons by view id. Play toggles start and pause,
 * after loading the clip's GPS log once. Map shows or hides the map panel depending on network
 * state. List closes the activity. The two seek buttons step through playList and play the
 * neighbouring clip. All state is read and written directly in PlayerActivity fields, and unknown
 * ids do nothing.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

final class PlayerControlClickListener implements View.OnClickListener{
	
	private PlayerActivity activity;
		
	PlayerControlClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_play:
			Logger.debug("PlayerActivity", "-=-=-=-=-=- onClick : btn_play -=-=-=-=-=-");
			
			// isComplete gates a one-time GPS log load before play and is cleared afterwards.
			if (activity.isComplete) {
				
				activity.lastTouchTime = SystemClock.elapsedRealtime();
				Log.d("PlayerActivity", "btn_play onClick isComplete == true, isEvent = " 
				+ activity.eventType + ", currentPosition = "
				+ activity.currentIndex
				+ ", playArrayList.get(currentPosition) = "
				+ activity.playList.get(0));
				// eventType 0 reads from the gps folder and any other value from event. The path
				// is rootPath, then the folder, then the current playList entry plus ".txt".
				if (activity.eventType == 0) {
					activity.loadGpsLog(StorageConstants.rootPath +  "gps/" + activity.playList.get(activity.currentIndex) + ".txt");
				} else {
					activity.loadGpsLog(StorageConstants.rootPath +  "event/" + activity.playList.get(activity.currentIndex) + ".txt");
				}

				activity.isComplete = false;
			}
			// With no player nothing happens. A player that is not playing starts and shows the
			// stop icon; a playing one pauses and shows the play icon.
			if (activity.mediaPlayer != null
					&& !activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.start();
				activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_stop);

			} else if (activity.mediaPlayer != null) {
				activity.mediaPlayer.pause();
				activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_play);

			}
			break;
		case R.id.btn_map:
			// When hasGpsData is false, the map button does nothing.
			if (activity.hasGpsData == true) {
				
				activity.setNeedNetworkSetting();
				boolean mobileConnected = CommonUtil.isMobileConnected(activity.getApplicationContext());
				boolean wifiConnected = CommonUtil.isWifiConnected(activity.getApplicationContext());

				if (activity.mapView.getVisibility() == View.VISIBLE) { // 지도가 표시되고 있으면

					Logger.debug("PlayerActivity", "map not click");
					// The video then takes the full screen width.
					activity.mapView.setVisibility(View.INVISIBLE);
					activity.mapFrame.setVisibility(View.INVISIBLE);

					activity.mapButton.setBackgroundResource(R.drawable.selector_player_icon_map_on);

					// Width is set to screenWidth. The cast below requires the surface to sit in a
					// RelativeLayout, and it clears every margin to 0.
					ViewGroup.LayoutParams libParams = activity.videoSurface.getLayoutParams();
					libParams.width = activity.screenWidth;
					activity.videoSurface.setLayoutParams(libParams);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.videoSurface.getLayoutParams();
					params.setMargins(0, 0, 0, 0);

					// The show-controls button is removed from layout while the map is hidden.
					activity.showControlButton.setVisibility(View.GONE);
					
				} else {

					// No network at all prompts for settings. Mobile data shows a warning and
					// opens the map only if CHECK_3G is already stored true. Otherwise, which
					// means Wi-Fi only, the map opens directly.
					if (wifiConnected == false && mobileConnected == false) { // Wifi
																	// 비활성화상태
						activity.showNetworkSettingDialog();
					} else if (mobileConnected == true) { // 3G 활성화 상태

						activity.showDataWarning();
						
						// CHECK_3G defaults to false when unset, so without a stored true the
						// mobile-data path shows only the warning.
						if (activity.prefs.getBoolean("CHECK_3G", false)) {
							activity.resizeMapView();
						}
					} else {

						activity.resizeMapView();

					}
				}
			}
			break;
		case R.id.btn_list:
			Logger.debug("PlayerActivity", "-=-=-=-=-=- onClick : btn_list -=-=-=-=-=-");
			
			// Closes the player activity, returning to the previous activity in the task.
			activity.finish();

			break;
		case R.id.btn_seek_forward: // Ffwd button

			Logger.debug("PlayerActivity", "-=-=-=-=-=- onClick : btn_seek_forward -=-=-=-=-=-");
			if (activity.mediaPlayer != null) {
				// updateOverlay runs before the index changes, so it works on the clip being left.
				activity.updateOverlay();
			}

			// Example with 5 clips: index 3 moves to 4 and plays. At index 4 the player pauses and
			// the "last file" toast appears instead.
			if (activity.currentIndex < activity.playList.size() - 1) {
				activity.currentIndex = activity.currentIndex + 1;
				Log.d("PlayerActivity", "currentPosition : "
						+ activity.currentIndex);
				activity.play((String) activity.playList.get(activity.currentIndex));
				activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_stop);

			} else {
				Logger.debug("PlayerActivity", "ERROR : currentPosition : "
						+ activity.currentIndex + ", is over size!!");
				activity.mediaPlayer.pause();
				activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_play);

				CommonUtil.showToast(activity.getApplicationContext(),
						activity
								.resources.getString(
							R.string.last_file_txt),
						Toast.LENGTH_SHORT);
			}
			break;
		case R.id.btn_seek_back: // Rew button

			Logger.debug("PlayerActivity", "-=-=-=-=-=- onClick : btn_seek_back -=-=-=-=-=-");
			if (activity.mediaPlayer != null) {
				activity.updateOverlay();
			}
			
			// Example: index 2 moves to 1 and that clip plays. At index 0 the player pauses and
			// the "first file" toast appears instead.
			if (activity.currentIndex > 0) {
				activity.currentIndex = activity.currentIndex - 1;
				Logger.debug("PlayerActivity", "ERROR : currentPosition : "
						+ activity.currentIndex);

				activity.play((String) activity.playList.get(activity.currentIndex));
				activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_stop);

			} else {
				Logger.debug("PlayerActivity", "ERROR : currentPosition : "
						+ activity.currentIndex + ", is under size!!");
				activity.mediaPlayer.pause();
				activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_play);

				CommonUtil.showToast(activity.getApplicationContext(),
						activity
								.resources.getString(
							R.string.first_file_txt),
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
