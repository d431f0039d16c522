/*
 * Links the player's seek bar to playback and to the map. Each progress change records the target
 * position and, when a player and GPS data exist, updates the elapsed-time label and picks the GPS
 * record at the same share of playback. Releasing the thumb seeks the player to the recorded
 * position. All state is kept on the player activity (seekPosition, playPercent, gpsIndex,
 * gpsRecord, center), which this listener writes for the activity to read.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.util.Log;
import android.widget.SeekBar;

import com.google.android.maps.GeoPoint;

import java.util.HashMap;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

final class PlayerSeekListener
  implements SeekBar.OnSeekBarChangeListener
{
  private PlayerActivity activity;
  
  PlayerSeekListener(PlayerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Stored even without a player, so onStopTrackingTouch seeks to the last value the bar
    // reported.
    this.activity.seekPosition = progress;
    if ((this.activity.mediaPlayer != null) && (this.activity.hasGpsData))
    {
      // The label uses the player's current position in whole seconds, not the bar's progress:
      // 75400 ms gives 75.
      this.activity.currentTimeText.setText(CommonUtil.formatDuration(this.activity.getApplicationContext(), this.activity.mediaPlayer.getCurrentPosition() / 1000));
      
      Log.d("PlayerActivity", "setOnSeekBarChangeListener progress = " + progress);
      try
      {
        // Share of playback as a rounded percentage: 30000 ms of 120000 ms gives 25.
        this.activity.playPercent = (int) Math.round((double) this.activity.mediaPlayer.getCurrentPosition() / this.activity.mediaPlayer.getDuration() * 100.0D);
        
        // Picks the GPS record at the same share of the list: 25% of 40 records gives index 10;
        // 100% gives the last record.
        this.activity.gpsIndex = Math.min(this.activity.gpsInfoList.size() * this.activity.playPercent / 100, this.activity.gpsInfoList.size() - 1);
        this.activity.gpsRecord = ((HashMap)this.activity.gpsInfoList.get(this.activity.gpsIndex));
        // Coordinates are stored as strings in the record; a missing or non-numeric value throws,
        // and the empty catch leaves the remaining updates undone.
        double latitude = Double.parseDouble((String)this.activity.gpsRecord.get("latitude"));
        double longitude = Double.parseDouble((String)this.activity.gpsRecord.get("longitude"));
        // The doubles are truncated toward zero by the int casts before the GeoPoint is built.
        this.activity.center = new GeoPoint((int) latitude, (int) longitude);
        if (this.activity.mediaPlayer.isPlaying()) {
          this.activity.moveMapView();
        }
      }
      catch (Exception ignored) {}
    }
  }
  
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
    if (this.activity.mediaPlayer != null) {
      this.activity.mediaPlayer.isPlaying();
    }
  }
  
  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    if (this.activity.mediaPlayer != null)
    {
      // The progress value is passed straight to seekTo, which takes milliseconds, so the bar's
      // range must be in that unit.
      this.activity.mediaPlayer.seekTo(this.activity.seekPosition);
      if (this.activity.mediaPlayer.isPlaying()) {
        this.activity.playButton.setBackgroundResource(R.drawable.selector_player_icon_stop);
      }
    }
  }
}
