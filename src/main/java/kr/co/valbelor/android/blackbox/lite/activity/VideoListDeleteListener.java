/*
 * Carries out a confirmed delete on the video list. In date mode it removes whole folders under
 * the storage root and reloads the list; otherwise it marks every row and passes them to
 * deleteListRow. In both cases it then leaves delete mode through the activity's layout, icon and
 * button fields.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;

@SuppressWarnings("javadoc")
final class VideoListDeleteListener implements DialogInterface.OnClickListener {
    
    private VideoListActivity activity;
    
    VideoListDeleteListener(VideoListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        // list type 1 shows the event videos
        if (activity.listType == 1) {
            // Date mode deletes the whole event folder at once instead of going row by row.
            if (activity.dateMode) {
                //폴더 삭제
                activity.deleteRecursively(new File(StorageConstants.rootPath
                        + "event/"));
                // An empty filter reloads the list after the folders are gone.
                activity.setVideoList("");
            } else {
                // Sets every index below the flag count to 1, so deleteListRow treats all rows as
                // selected.
                for (int i = 0; i < activity.checkFlags.size(); i++) {
                    activity.checkFlags.remove(i);
                    activity.checkFlags.put(i, 1);
                }
                VideoListActivity.deleteListRow(activity);
            }
        } else {
            // For the other list type, both the general and gps folders are removed.
            if (activity.dateMode) {
                //폴더 삭제
                activity.deleteRecursively(new File(StorageConstants.rootPath
                        + "general/"));
                activity.deleteRecursively(new File(StorageConstants.rootPath
                        + "gps/"));
                activity.setVideoList("");
            } else {
                for (int i = 0; i < activity.checkFlags.size(); i++) {
                    activity.checkFlags.remove(i);
                    activity.checkFlags.put(i, 1);
                }
                VideoListActivity.deleteListRow(activity);
            }
        }
        // Runs after either branch, so the screen always leaves delete mode.
        activity.toggleDeleteLayout();
        activity.editButton.setBackgroundResource(R.drawable.sub_title2_icon_nor);
        activity.deleteButtonLayout.setVisibility(View.INVISIBLE);
    }
}
