package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

/**
 * Handles a tap on a list row, acting on the mode the screen is in at tap time.
 */
final class VideoItemClickListener
  implements View.OnClickListener
{
  private VideoListAdapter adapter;
  private final int position;
  private final ImageButton checkBox;
  private final TextView label;
  
  VideoItemClickListener(VideoListAdapter paramVideoListAdapter, int paramInt, ImageButton paramImageButton, TextView paramTextView)
  {
    this.adapter = paramVideoListAdapter;
    this.position = paramInt;
    this.checkBox = paramImageButton;
    this.label = paramTextView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (this.adapter.activity.dateMode)
    {
      // In edit mode a tap only flips the row's check and its icon.
      if (this.adapter.activity.editMode) {
        if (((Integer)this.adapter.activity.checkFlags.get(Integer.valueOf(this.position))).intValue() == 0)
        {
          Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position) + ", position = " + this.position);
          
          this.adapter.activity.checkFlags.remove(Integer.valueOf(this.position));
          this.adapter.activity.checkFlags.put(this.position, 1);
          
          this.checkBox.setImageResource(R.drawable.check_box_sel);
        }
        else
        {
          Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position) + ", position = " + this.position);
          
          this.adapter.activity.checkFlags.remove(Integer.valueOf(this.position));
          this.adapter.activity.checkFlags.put(this.position, 0);
          
          this.checkBox.setImageResource(R.drawable.check_box_nor);
        }
      } else {
        // The row label must be a "yyyy/MM/dd" date, which setVideoList uses for the time list and
        // title.
        this.adapter.activity.dateMode = false;
        
        this.adapter.activity.setVideoList(this.label.getText().toString());
        
        this.adapter.notifyDataSetChanged();
      }
    }
    else if (!this.adapter.activity.editMode)
    {
      // Time mode without edit plays clips: the whole day's playList is sent with this row's
      // position as the start index.
      Intent localIntent = new Intent(this.adapter.activity, PlayerActivity.class);
      localIntent.putStringArrayListExtra("playList", this.adapter.activity.playList);
      localIntent.putExtra("position", this.position);
      // Carries listType as an int, not a boolean.
      localIntent.putExtra("isEvent", this.adapter.activity.listType);
      this.adapter.activity.startActivity(localIntent);
    }
    else if (((Integer)this.adapter.activity.checkFlags.get(Integer.valueOf(this.position))).intValue() == 0)
    {
      Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position));
      
      this.adapter.activity.checkFlags.remove(Integer.valueOf(this.position));
      this.adapter.activity.checkFlags.put(this.position, 1);
      
      this.checkBox.setImageResource(R.drawable.check_box_sel);
    }
    else
    {
      Logger.debug("VideoListActivity", "flag = " + this.adapter.activity.checkFlags.get(this.position));
      
      this.adapter.activity.checkFlags.remove(Integer.valueOf(this.position));
      this.adapter.activity.checkFlags.put(this.position, 0);
      
      this.checkBox.setImageResource(R.drawable.check_box_nor);
    }
  }
}
