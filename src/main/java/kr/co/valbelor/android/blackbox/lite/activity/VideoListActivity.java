/*
 * Lists recorded files from the general or event folder under the storage root and lets the user
 * browse and delete them. setVideoList scans the folder with the MP4 filter, sorts the result with
 * FileDateComparator and fills dateList with the row labels: a YYYY/MM/DD label whenever a file's
 * day differs from the previous file's (date mode), or an HH:MM:SS label for each file of the
 * chosen day (time mode). Each row also gets a 0 entry in checkFlags, and in time mode an entry in
 * playList. Row listeners flip those flags and switch modes; deleteListRow maps checked labels
 * back to file names, calls deleteFile and rescans.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.utill.FileDateComparator;

public class VideoListActivity
  extends Activity
  implements View.OnClickListener
{
  /**
   * Chosen day as YYYYMMDD; static, so it outlives this instance, and deleteListRow prefixes it to
   * time labels to rebuild file names.
   */
  static String selectedDate;
  /**
   * Base names of every scanned file, rebuilt on each scan.
   */
  private List videoNames;
  /**
   * Row labels shown by the adapter; its size is the row count used by the edit and delete code.
   */
  List dateList;
  /**
   * In time mode, base names of the chosen day's files in the same order as dateList; empty in
   * date mode.
   */
  public ArrayList playList;
  /**
   * Row index to Integer 0 or 1; keys 0 to dateList.size()-1 are set on each scan and reset to 0
   * when edit mode turns on, while keys beyond the current row count can remain from an earlier,
   * longer scan.
   */
  public HashMap checkFlags;
  private ListView videoListView;
  private Mp4FileFilter fileFilter;
  private File recordDir;
  /**
   * Result of the last scan, kept so deleteListRow can match checked dates against it.
   */
  File[] videoFiles;
  private Button choiceDeleteButton;
  private TextView titleView;
  Resources resources;
  /**
   * Label of the previous file during a date-mode scan, so a row is only added when the day
   * changes.
   */
  private String lastDate = "";
  /**
   * True shows one row per day; false shows the files of one day by time.
   */
  boolean dateMode = true;
  boolean editMode = false;
  private AlertDialog.Builder allDeleteBuilder;
  private AlertDialog allDeleteDialog;
  /**
   * Once set by the delete-all button, the next back press always leaves the activity.
   */
  private boolean allDeleting = false;
  private AlertDialog.Builder choiceDeleteBuilder = null;
  private AlertDialog choiceDeleteDialog = null;
  RelativeLayout deleteButtonLayout;
  public Button editButton;
  private Button allDeleteButton;
  int listType;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Logger.debug("VideoListActivity", "onCreate() start");
    setContentView(R.layout.videolistactivity);
    this.resources = getResources();
    // getExtras() must not be null, so this screen has to be started with extras.
    this.listType = getIntent().getExtras().getInt("listType", 0);
    this.videoListView = ((ListView)findViewById(R.id.video_list));
    this.deleteButtonLayout = ((RelativeLayout)findViewById(R.id.delete_btn_layout));
    this.editButton = ((Button)findViewById(R.id.top_edit_btn));
    this.editButton.setOnClickListener(this);
    this.allDeleteButton = ((Button)findViewById(R.id.all_delete_btn));
    this.allDeleteButton.setOnClickListener(this);
    this.choiceDeleteButton = ((Button)findViewById(R.id.choice_delete_btn));
    this.choiceDeleteButton.setOnClickListener(this);
    this.titleView = ((TextView)findViewById(R.id.top_title));
    this.titleView.setText(R.string.save_video_list_txt);
    this.fileFilter = new Mp4FileFilter(this);
    // Must exist before the first setVideoList, which puts flags into it.
    this.checkFlags = new HashMap();
    // The first scan runs in date mode, where the empty label is not used.
    setVideoList("");
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    Logger.debug("VideoListActivity", "onResume() start");
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    Logger.debug("VideoListActivity", "onPause() start");
  }
  
  @Override
  public void onClick(View view)
  {
    Logger.debug("VideoListActivity", "onClick() start");
    switch (view.getId())
    {
    default: 
      break;
    case R.id.all_delete_btn: 
      // Set before the row check, so even a refused delete-all makes the next back press leave the
      // screen.
      this.allDeleting = true;
      if (this.dateList.size() == 0)
      {
        Toast.makeText(this, this.resources.getString(R.string.not_check_txt), Toast.LENGTH_SHORT).show();
      }
      else
      {
        // A new builder and dialog are made on each press; both buttons get listeners holding this
        // activity.
        this.allDeleteBuilder = null;
        this.allDeleteDialog = null;
        this.allDeleteBuilder = new AlertDialog.Builder(this);
        this.allDeleteDialog = this.allDeleteBuilder.create();
        this.allDeleteDialog.setTitle(this.resources.getString(R.string.all_delete_txt));
        this.allDeleteDialog.setMessage(this.resources.getString(R.string.how_all_delete_txt));
        
        this.allDeleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.resources.getString(R.string.ok_txt), new VideoListDeleteListener(this));
        this.allDeleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.resources.getString(R.string.cancel_txt), new VideoListCancelListener(this));
        
        this.allDeleteDialog.show();
      }
      break;
    case R.id.choice_delete_btn: 
    {
      boolean anyChecked = false;
      // Only keys 0 to dateList.size()-1, the current rows, are checked; each must be present or
      // unboxing throws.
      for (int k = 0; k < this.dateList.size(); k++)
      {
        if (((Integer)this.checkFlags.get(k)).intValue() == 1) {
          anyChecked = true;
        }
      }
      if (anyChecked)
      {
        this.choiceDeleteBuilder = null;
        this.choiceDeleteDialog = null;
        this.choiceDeleteBuilder = new AlertDialog.Builder(this);
        this.choiceDeleteDialog = this.choiceDeleteBuilder.create();
        this.choiceDeleteDialog.setIcon(null);
        // Title, message and button texts here are literals rather than string resources.
        this.choiceDeleteDialog.setTitle("삭제");
        this.choiceDeleteDialog.setMessage("선택삭제 하시겠습니까?");
        this.choiceDeleteDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new VideoListClearListener(this));
        this.choiceDeleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "취소", new EmptyVideoListClickListener(this));
        this.choiceDeleteDialog.show();
      }
      else
      {
        Toast.makeText(this, this.resources.getString(R.string.not_check_txt), Toast.LENGTH_SHORT).show();
      }
      break;
    }
    case R.id.top_edit_btn: 
      // With no rows, edit mode is refused with a toast.
      if (this.dateList.size() == 0)
      {
        Toast.makeText(this, getResources().getString(R.string.list_count_zero), Toast.LENGTH_SHORT).show();
      }
      else if (!this.editMode)
      {
        // toggleDeleteLayout flips editMode and, when turning it on, resets each row's flag; a new
        // adapter then redraws the rows. The two branches differ only in the edit icon.
        toggleDeleteLayout();
        this.videoListView.setAdapter(new VideoListAdapter(this));
        this.editButton.setBackgroundResource(R.drawable.sub_title2_icon_sel);
      }
      else
      {
        toggleDeleteLayout();
        this.videoListView.setAdapter(new VideoListAdapter(this));
        this.editButton.setBackgroundResource(R.drawable.sub_title2_icon_nor);
      }
      break;
    }
  }
  
  @Override
  public void onBackPressed()
  {
    Logger.debug("VideoListActivity", "onBackPressed() start");
    // Back steps out one level: edit mode first, then from time mode back to date mode, and only
    // date mode without editing leaves the activity.
    if (this.allDeleting)
    {
      super.onBackPressed();
    }
    else if (!this.dateMode) {
      if (this.editMode)
      {
        toggleDeleteLayout();
        this.videoListView.setAdapter(new VideoListAdapter(this));
        this.editButton.setBackgroundResource(R.drawable.sub_title2_icon_nor);
        // toggleDeleteLayout has already cleared editMode, since it was on; this assignment keeps
        // it false.
        this.editMode = false;
        Logger.debug("VideoListActivity", "Back Key - 1");
      }
      else
      {
        // Returning to date mode needs a rescan so the rows become day groups again.
        this.dateMode = true;
        setVideoList("");
        Logger.debug("VideoListActivity", "Back Key - 2");
      }
    }
    else {
      if (this.editMode)
      {
        toggleDeleteLayout();
        this.videoListView.setAdapter(new VideoListAdapter(this));
        this.editButton.setBackgroundResource(R.drawable.sub_title2_icon_nor);
        this.editMode = false;
        Logger.debug("VideoListActivity", "Back Key - 3");
      }
      else {
        super.onBackPressed();
        Logger.debug("VideoListActivity", "Back Key - 4");
      }
    }
  }
  
  /**
   * Switches edit mode and the delete bar together; turning it on sets the flag of each current
   * row to 0.
   */
  public final void toggleDeleteLayout()
  {
    Logger.debug("VideoListActivity", "toggleDeleteLayout() start");
    if (this.editMode)
    {
      Logger.debug("VideoListActivity", "isEdit == true");
      this.deleteButtonLayout.setVisibility(View.GONE);
      this.editMode = false;
    }
    else
    {
      Logger.debug("VideoListActivity", "isEdit == false");
      this.deleteButtonLayout.setVisibility(View.VISIBLE);
      this.editMode = true;
      for (int i = 0; i < this.dateList.size(); i++) {
        this.checkFlags.put(i, 0);
      }
    }
  }
  
  void setVideoList(String dateLabel)
  {
    Logger.debug("VideoListActivity", "setVideoList() start");
    
    // Each scan leaves edit mode and hides the delete bar.
    this.editMode = false;
    this.deleteButtonLayout.setVisibility(View.GONE);
    if (this.videoNames != null)
    {
      this.videoNames.clear();
      this.videoNames = null;
    }
    if (this.dateList != null)
    {
      this.dateList.clear();
      this.dateList = null;
    }
    if (this.playList != null)
    {
      this.playList.clear();
      this.playList = null;
    }
    this.videoNames = new ArrayList();
    this.dateList = new ArrayList();
    this.playList = new ArrayList();
    
    // rootPath is joined without a separator, so it must end with one.
    this.recordDir = new File(StorageConstants.rootPath + (this.listType == 0 ? "general/" : "event/"));
    this.videoFiles = this.recordDir.listFiles(this.fileFilter);
    // listFiles() returns null when the folder is missing or unreadable
    if (this.videoFiles == null) {
      this.videoFiles = new File[0];
    }
    
    // Date rows depend on files of the same day being adjacent in this order, because only
    // consecutive labels are compared.
    Arrays.sort(this.videoFiles, new FileDateComparator());
    
    int k = 0;
    for (File file : this.videoFiles) {
      // A file named exactly gps is skipped; any other file must contain a dot, or substring(0,
      // -1) below throws.
      if (!file.getName().equals("gps"))
      {
        int dot = file.getName().lastIndexOf(".");
        
        String name = file.getName().substring(0, dot);
        String label;
        // General base names start with YYYYMMDDhhmmss; event names carry a six-character prefix,
        // so the same fields start at index 6. A name too short for these offsets throws.
        if (this.listType == 0)
        {
          this.videoNames.add(name);
          if (this.dateMode)
          {
            String year = name.substring(0, 4);
            String month = name.substring(4, 6);
            String day = name.substring(6, 8);
            label = year + "/" + month + "/" + day;
          }
          else
          {
            String hour = name.substring(8, 10);
            String minute = name.substring(10, 12);
            String second = name.substring(12, 14);
            label = hour + ":" + minute + ":" + second;
          }
        }
        else
        {
          this.videoNames.add(name);
          if (this.dateMode)
          {
            String year = name.substring(6, 10);
            String month = name.substring(10, 12);
            String day = name.substring(12, 14);
            label = year + "/" + month + "/" + day;
          }
          else
          {
            String hour = name.substring(14, 16);
            String minute = name.substring(16, 18);
            String second = name.substring(18, 20);
            label = hour + ":" + minute + ":" + second;
          }
        }
        if (this.dateMode)
        {
          this.titleView.setText(R.string.save_video_list_txt);
          // A row is added only when the label differs from the previous file's; row k gets flag
          // 0.
          if (!this.lastDate.equals(label))
          {
            Logger.debug("VideoListActivity", "isDate == true, result = " + label);
            
            this.dateList.add(label);
            this.checkFlags.put(k, 0);
            k++;
            this.lastDate = label;
          }
        }
        else
        {
          this.titleView.setText(this.resources.getString(R.string.save_video_list_txt) + " (" + dateLabel + ")");
          
          // A YYYY/MM/DD label becomes YYYYMMDD for comparing with the date part of each name.
          selectedDate = stripDelimiters(dateLabel, 0);
          
          // The test uses the outer file's name, not i, so a matching file is added once and break
          // ends the loop.
          for (int i = 0; i < this.videoFiles.length; i++) {
            if (this.listType == 0)
            {
              if (selectedDate.equals(name.subSequence(0, 8)))
              {
                this.playList.add(name);
                
                Logger.debug("VideoListActivity", "isDate == true, result = " + label);
                
                this.dateList.add(label);
                this.checkFlags.put(k, 0);
                k++;
                break;
              }
            }
            else if (selectedDate.equals(name.subSequence(6, 14)))
            {
              this.playList.add(name);
              
              Logger.debug("VideoListActivity", "isDate == true, result = " + label);
              
              this.dateList.add(label);
              this.checkFlags.put(k, 0);
              k++;
              break;
            }
          }
        }
      }
    }
    Logger.debug("VideoListActivity", "Lists Size mVideoList = " + this.videoNames.size() + ", mRenameVideoList = " + this.dateList.size() + ", mCheckFlagMap size = " + this.checkFlags.size());
    
    // A new adapter makes the list redraw from the new lists.
    this.videoListView.setAdapter(new VideoListAdapter(this));
    // Reset so the next date-mode scan starts its first row afresh.
    this.lastDate = "";
  }
  
  // Deletes the files behind every checked row, then reloads the list.
  static void deleteListRow(VideoListActivity activity)
  {
    boolean checked;
    // In date mode each checked row stands for a whole day, so every scanned file whose date part
    // matches is deleted.
    if (activity.dateMode)
    {
      Logger.debug("VideoListActivity", "deleteListRow() isDate == true");
      checked = false;
      for (int j = 0; j < activity.dateList.size(); j++) {
        if (((Integer)activity.checkFlags.get(j)).intValue() == 1)
        {
          // YYYY/MM/DD becomes YYYYMMDD.
          String date = stripDelimiters((String)activity.dateList.get(j), 0);
          Logger.debug("VideoListActivity", "deleteListRow() date = " + date);
          for (File file : activity.videoFiles) {
            if (!file.getName().equals("gps"))
            {
              int dot = file.getName().lastIndexOf(".");
              String name = file.getName().substring(0, dot);
              if (activity.listType == 1)
              {
                // Same offsets as setVideoList: event names hold the date at 6 to 14, general
                // names at 0 to 8.
                if (date.equals(file.getName().substring(6, 14))) {
                  // The full base name, prefix included, is passed; deleteFile uses it as is in
                  // date mode.
                  activity.deleteFile(name);
                }
              }
              else if (date.equals(file.getName().substring(0, 8))) {
                activity.deleteFile(name);
              }
            }
          }
          checked = true;
        }
      }
    }
    else
    {
      checked = false;
      for (int j = 0; j < activity.dateList.size(); j++) {
        if (((Integer)activity.checkFlags.get(j)).intValue() == 1)
        {
          // hh:mm:ss becomes hhmmss, so selectedDate plus time gives a YYYYMMDDhhmmss name; for
          // event files deleteFile adds the event_ prefix in time mode.
          String time = stripDelimiters((String)activity.dateList.get(j), 1);
          Logger.debug("VideoListActivity", "delete title = " + selectedDate + time);
          activity.deleteFile(selectedDate + time);
          checked = true;
        }
      }
    }
    if (!checked) {
      Toast.makeText(activity, activity.resources.getString(R.string.not_check_txt), Toast.LENGTH_SHORT).show();
    }
    // In time mode selectedDate has no slashes, so stripDelimiters leaves it unchanged and the
    // same day is shown again, with its title showing the date without slashes.
    activity.setVideoList(selectedDate);
  }
  
  /**
   * Overrides Context.deleteFile to remove a recording and its GPS text file from the storage
   * root; it returns true whatever the outcome.
   */
  @Override
  public boolean deleteFile(String name)
  {
    if (this.listType == 1)
    {
      Logger.debug("VideoListActivity", "event delete file = " + name);
      File videoFile;
      File gpsFile;
      // In date mode the name already carries the event_ prefix; in time mode it is date plus
      // time, so the prefix is added here.
      if (this.dateMode)
      {
        videoFile = new File(StorageConstants.rootPath+"event/" + name + ".mp4");
        gpsFile = new File(StorageConstants.rootPath+"event/" + name + ".txt");
      }
      else
      {
        videoFile = new File(StorageConstants.rootPath+"event/" + "event_" + name + ".mp4");
        gpsFile = new File(StorageConstants.rootPath+"event/" + "event_" + name + ".txt");
      }
      // Each file is removed only if present, and the result of delete is not checked.
      if (videoFile.exists()) {
        videoFile.delete();
      }
      if (gpsFile.exists())
      {
        Logger.debug("VideoListActivity", "event delete GPS File = " + gpsFile.getName());
        gpsFile.delete();
      }
    }
    else
    {
      Logger.debug("VideoListActivity", "not event delete file = " + name);
      // General recordings keep their GPS text in the separate gps folder, while event GPS files
      // sit beside the video.
      File videoFile = new File(StorageConstants.rootPath+"general/" + name + ".mp4");
      File gpsFile = new File(StorageConstants.rootPath+"gps/" + name + ".txt");
      if (videoFile.exists()) {
        videoFile.delete();
      }
      if (gpsFile.exists())
      {
        Logger.debug("VideoListActivity", "not event delete GPS File = " + gpsFile.getName());
        gpsFile.delete();
      }
    }
    return true;
  }
  
  /**
   * Deletes every file under the folder at any depth, leaving the directories themselves in place.
   */
  public final void deleteRecursively(File folder)
  {
    // The argument must be a readable directory: listFiles returns null otherwise, and reading
    // length then throws.
    File[] files = folder.listFiles(); int i = files.length;
    if (i > 0)
    {
      for (int j = 0; j < i; j++) {
        if (files[j].isFile()) {
          files[j].delete();
        } else {
          deleteRecursively(files[j]);
        }
      }
    }
  }
  
  /**
   * Mode 0 removes slashes and any other mode removes colons, then trims: hh:mm:ss with mode 1
   * gives hhmmss.
   */
  static String stripDelimiters(String text, int mode)
  {
    if (mode == 0) {
      return text.replaceAll("/", "").trim();
    } else {
      return text.replaceAll(":", "").trim();
    }
  }
}
