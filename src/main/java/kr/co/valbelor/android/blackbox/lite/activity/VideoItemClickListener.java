/*
 * Handles a tap on a row of the video list, choosing its action from the activity's dateMode and
 * editMode flags. With editing on, in either mode, the tap toggles the row's 0/1 entry in
 * checkFlags and its checkbox image. In date mode without editing, the row's date label reloads
 * the list as the times of that day. In time mode without editing, the player screen opens at this
 * row.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class VideoItemClickListener
  implements View.OnClickListener
{
  private VideoListAdapter adapter;
  private final int position;
  private final ImageButton checkBox;
  private final TextView label;
  
  VideoItemClickListener(VideoListAdapter adapter, int position, ImageButton checkBox, TextView label)
  {
    this.adapter = adapter;
    this.position = position;
    this.checkBox = checkBox;
    this.label = label;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (this.adapter.activity.dateMode)
    {
      if (this.adapter.activity.editMode) {
        if (((Integer)this.adapter.activity.checkFlags.get(this.position)).intValue() == 0)
        {
          Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position) + ", position = " + this.position);
          
          this.adapter.activity.checkFlags.remove(this.position);
          this.adapter.activity.checkFlags.put(this.position, 1);
          
          this.checkBox.setImageResource(R.drawable.check_box_sel);
        }
        else
        {
          Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position) + ", position = " + this.position);
          
          this.adapter.activity.checkFlags.remove(this.position);
          this.adapter.activity.checkFlags.put(this.position, 0);
          
          this.checkBox.setImageResource(R.drawable.check_box_nor);
        }
      } else {
        // Cleared before setVideoList so the reload builds time rows filtered by this date rather
        // than date groups.
        this.adapter.activity.dateMode = false;
        
        // The label has the form YYYY/MM/DD; setVideoList strips the slashes to match it against
        // file names.
        this.adapter.activity.setVideoList(this.label.getText().toString());
        
        this.adapter.notifyDataSetChanged();
      }
    }
    else if (!this.adapter.activity.editMode)
    {
      Intent intent = new Intent(this.adapter.activity, PlayerActivity.class);
      // The row index is valid in playList because, in time mode, setVideoList adds each matching
      // file to playList and dateList together.
      intent.putStringArrayListExtra("playList", this.adapter.activity.playList);
      intent.putExtra("position", this.position);
      // listType is 0 for the general folder and any other value for the event folder; it is
      // passed on under the key isEvent.
      intent.putExtra("isEvent", this.adapter.activity.listType);
      this.adapter.activity.startActivity(intent);
    }
    else if (((Integer)this.adapter.activity.checkFlags.get(this.position)).intValue() == 0)
    {
      Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position));
      
      this.adapter.activity.checkFlags.remove(this.position);
      this.adapter.activity.checkFlags.put(this.position, 1);
      
      this.checkBox.setImageResource(R.drawable.check_box_sel);
    }
    else
    {
      Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position));
      
      this.adapter.activity.checkFlags.remove(this.position);
      this.adapter.activity.checkFlags.put(this.position, 0);
      
      this.checkBox.setImageResource(R.drawable.check_box_nor);
    }
  }
}
