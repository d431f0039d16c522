/*
 * Dialog button handler whose onClick does nothing, so this choice leaves the video list and its
 * check flags as they were.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;

@SuppressWarnings("javadoc")
final class VideoListCancelListener implements DialogInterface.OnClickListener {

    private VideoListActivity activity;
    
    VideoListCancelListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
