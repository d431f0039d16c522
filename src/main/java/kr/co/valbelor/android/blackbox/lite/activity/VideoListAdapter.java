/*
 * Adapts VideoListActivity's dateList to videolist_row rows, one per date string. Each row shows
 * its date and a check button that is visible only in editMode. The button's image comes from
 * checkFlags at the same position. Row and check clicks go to new VideoItemClickListener and
 * CheckBoxClickListener objects built for that position.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.co.valbelor.android.blackbox.lite.R;

final class VideoListAdapter extends BaseAdapter {
	final VideoListActivity activity;
	
	VideoListAdapter( VideoListActivity activity ){
		this.activity = activity;
	}
	
	

	@Override
	public final int getCount() {
		// getView reads checkFlags by row position, so checkFlags needs at least as many entries
		// as dateList.
		return activity.dateList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.dateList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView( int position, View convertView, ViewGroup parent ){		
		
		final View rowView;
		
		// A recycled convertView is reused as is. Every per-row setting below is rewritten, so no
		// state from its old position remains.
		if ( convertView == null ) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			rowView = inflater.inflate( R.layout.videolist_row, null );
		} else {			
			rowView = convertView;
		}
		
		final ImageButton checkButton = (ImageButton) rowView.findViewById( R.id.ck_btn );
		final TextView dateText;	
		
		if (activity.editMode) {
			checkButton.setVisibility(View.VISIBLE);
		} else {
			checkButton.setVisibility(View.GONE);
		}
		
		// The check button's tag is reset to 0 on every bind.
		checkButton.setTag(0);
		dateText = (TextView) rowView.findViewById(R.id.videolist_title);
		dateText.setText((String) activity.dateList.get(position));
		// The row's tag holds its position as an Integer.
		rowView.setTag(Integer.valueOf(position));
		
		rowView.setOnClickListener( new VideoItemClickListener(this, position, checkButton, dateText) );			
		checkButton.setOnClickListener( new CheckBoxClickListener(this, dateText, position, checkButton) );
		
		for (int i = 0; i < activity.dateList.size(); i++) {
			// Each checkFlags entry must be an Integer. A value of 1 selects check_box_sel; any
			// other value selects check_box_nor.
			int val = (Integer) activity.checkFlags.get(position);

			if (val == 1)
				checkButton.setImageResource(R.drawable.check_box_sel);
			else
				checkButton.setImageResource(R.drawable.check_box_nor);
		}
		
		return rowView;
	}	
}
