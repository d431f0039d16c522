package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

import kr.co.valbelor.android.blackbox.lite.R;

@SuppressWarnings("javadoc")
final class VideoListClearListener implements DialogInterface.OnClickListener {
    
    private VideoListActivity activity;
    
    VideoListClearListener(VideoListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Deletes the checked rows' files, reloads the list and sets the edit button back to its
     * normal icon.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VideoListActivity.deleteListRow(activity);
        activity.editButton.setBackgroundResource(R.drawable.sub_title2_icon_nor);
    }
}
