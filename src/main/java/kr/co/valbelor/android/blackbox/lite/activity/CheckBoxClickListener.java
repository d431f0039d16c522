/*
 * Toggles one row's selection flag in the list activity's checkFlags map when its checkbox image
 * is tapped, and swaps the image to match. The flag for a row position is 0 for unchecked and 1
 * for checked, and the activity's delete code later reads these values.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class CheckBoxClickListener
  implements View.OnClickListener
{
  private VideoListAdapter adapter;
  private final TextView label;
  private final int position;
  /**
   * Image button whose drawable is flipped; position is the row index used as the key into
   * checkFlags.
   */
  private final ImageButton checkBox;
  
  CheckBoxClickListener(VideoListAdapter adapter, TextView label, int position, ImageButton checkBox)
  {
    this.adapter = adapter;
    this.label = label;
    this.position = position;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void onClick(View view)
  {
    Logger.debug("VideoListActivity", "check press title = " + this.label.getText().toString());
    // Any value other than 0 counts as checked, so a tap moves it to 0. A missing entry for this
    // position would make the Integer unboxing throw.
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
  }
}
