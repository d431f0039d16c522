/*
 * Shows the camera preview on a surface and drives recording into timestamped MP4 files with
 * matching GPS text files under the storage root, deleting the oldest queued pairs when space runs
 * short. The surface callbacks own the camera: surfaceCreated opens it, surfaceChanged sets a
 * fixed 640x480 preview at 15 fps, starts it and unlocks the camera only while
 * Main.isActivityRunning is set, and surfaceDestroyed releases the recorder before the camera.
 * startRecording checks the folder size against the configured cap and the free space. It then
 * either starts a RecorderManager on the shared camera or prunes the two file queues and asks the
 * activity's handler to restart. stopRecording releases the recorder, and both methods update the
 * running and recording flags that releaseRecorder reads.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.lite.recorder.RecorderManager;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

class Preview extends SurfaceView
    implements SurfaceHolder.Callback
{
	/**
	 * Video files started by this view, oldest at the head; startRecording appends to the tail
	 * and, when pruning, removes from the head one entry per pass alongside gpsFiles.
	 */
	public LinkedList videoFiles = new LinkedList();
	/**
	 * GPS text files in the order createGpsFile queued them; pruning pops one of these for each
	 * video file, so the two queues are treated as paired by position.
	 */
	public LinkedList gpsFiles = new LinkedList();
	/**
	 * Static and shared by every instance; false only while stopCamera is releasing the camera,
	 * then set back to true.
	 */
	private static boolean previewEnabled = true;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set at the end of startRecording and cleared by stopRecording; releaseRecorder calls stop on
	 * the recorder only while this is set.
	 */
	private boolean running = false;
	boolean recording = false;
	/**
	 * GPS file path for the current recording, built in startRecording from the same timestamp
	 * stem as the video.
	 */
	String gpsFilePath;
	/**
	 * Static count across all instances, incremented only when a recording actually starts, not
	 * when startRecording only prunes.
	 */
	public static int recordCount = 0;
	private Main activity;
	RecorderManager recorder;
	/**
	 * Size and rate are set in surfaceChanged and passed to the recorder in startRecording; they
	 * stay zero until surfaceChanged runs while Main.isActivityRunning is set.
	 */
	private int previewWidth;
	private int previewHeight;
	private int previewFrameRate;
	
	public Preview(Context context, AttributeSet attributeset)
	{
	 	super(context, attributeset);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the surface type older Android versions
		// require for a camera preview.
		surfaceHolder.setType(3);
		// The view must be inflated inside a Main activity; any other context makes this cast
		// throw ClassCastException.
		activity = (Main)context;
	}

	// Formats the three values as zero-padded "HH:MM:SS"
	static String formatTime(int hour, int minute, int second)
	{
		// Each part below 10 gets a leading zero, so formatTime(9, 5, 30) gives "09:05:30"; values
		// of 100 or more are printed in full.
		return (hour < 10 ? "0" + hour : String.valueOf(hour))
				+ ":" + (minute < 10 ? "0" + minute : String.valueOf(minute))
				+ ":" + (second < 10 ? "0" + second : String.valueOf(second));
	}

	/**
	 * Static helper that appends to the given preview's GPS queue, so the file becomes the newest
	 * entry and the last to be pruned.
	 */
	static void addGpsFileQueue(Preview preview, File file)
	{
		Logger.debug("Main", "addGPSFileQueue() start");
		preview.gpsFiles.addLast(file);
		Logger.debug("Main", "GPS new insert file = " + file + ", size = " + preview.gpsFiles.size());
		Logger.debug("Main", "addGPSFileQueue() end");
	}

	/** Creates the recording's empty GPS file, which the writer fills later, and queues it. */
	final void createGpsFile(File file)
	{
		try
		{
			// An existing file is kept as is, and a failed creation is only logged; the file is
			// still queued, and pruning skips its length if it is missing.
			if(!file.exists())
				file.createNewFile();
		}
		catch(IOException e)
		{
			Logger.error("Main", "Could not create new file " + e.getMessage());
		}
		addGpsFileQueue(this, file);
	}

	private Camera openCamera()
	{
		Logger.debug("Main", "getCameraInstance() start");
		
		Camera camera1 = null;
		// Camera.open() takes the first back-facing camera, and the display is attached at once
		// because surfaceCreated calls this only after the surface exists.
		camera1 = Camera.open();
		try
		{
			camera1.setPreviewDisplay(surfaceHolder);
		}
		catch(IOException ioexception)
		{
			// If the display can't be attached, the camera is released so it is not left held, and
			// the caller receives null.
			camera1.release();
			camera1 = null;
		}
		
		Logger.debug("Main", "getCameraInstance() end");
		return camera1;
	}

	private void releaseRecorder()
	{
		Logger.debug("Main", "releaseRecoder() start");
		if(recorder != null)
		{
			// stop is called only after startRecording has set running; reset and release follow
			// either way, and the field is cleared so the next startRecording builds a new
			// RecorderManager.
			if(running)
			{
				recorder.stop();
				recording = false;
			}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		
		Logger.debug("Main", "releaseRecoder() end");
	}
	
	public final long folderSize(File file)
	{
		File afile[] = file.listFiles();
		long foldersize = 0;
		// A folder that does not exist yet holds nothing.
		if(afile == null)
			return 0;
		
		// Adds file lengths and recurses into subfolders, so a folder with a 3 MB file and a
		// subfolder holding 2 MB gives 5 MB.
		for(int i = 0; i < afile.length; i++)
		{
			if(afile[i].isDirectory())
				foldersize += folderSize(afile[i]);
			else
				foldersize += afile[i].length();
		}

		if(foldersize == 0)
		{
			Logger.debug("Main", "foldersize == 0");
			return foldersize;
		}
		else
		{
			Logger.debug("Main", "foldersize != 0   foldersize = " + foldersize);
			return foldersize;
		}
	}
	
	public final boolean startRecording()
	{
		Logger.debug("Main", "start() start");
		
		File file = null;
		long acceptCapacity = 0;
		long delSize = 0;
		long currentSizeTwentyPercentGeneral = 0;
		long sizeTwentyPercentGeneral = 0;
		
		// The whole storage root is measured, including its general and gps subfolders, and then
		// compared against the cap from Main.
		long blackBoxSize = folderSize(new File(StorageConstants.rootPath));
		acceptCapacity = Main.getMaxRecordSize();
		// Both 20% targets use integer arithmetic with the multiply done first, so a
		// 1,000,000,000-byte folder gives 200,000,000.
		currentSizeTwentyPercentGeneral = ((20 * blackBoxSize) / 100);
		sizeTwentyPercentGeneral = ((20 * acceptCapacity) / 100);
		
		Logger.debug("Main", "CommonUtil.getAvailableMemorySize() = " + CommonUtil.getFreeStorageBytes() +
				", AcceptCapacity = " + acceptCapacity +
				", blackBoxSize = " + blackBoxSize +
				", currentSizeTwentyPercentGeneral = " + currentSizeTwentyPercentGeneral +
				", sizeTwentyPercentGeneral = " + sizeTwentyPercentGeneral);
		
		// Records only if the folder is within the cap and at least 10 MiB (10,485,760 bytes) is
		// free. For example, 800 MB used of a 1 GB cap with 50 MB free records, while 1.1 GB used
		// or 5 MB free goes to pruning.
		if(blackBoxSize <= acceptCapacity && CommonUtil.getFreeStorageBytes() >= 10485760L)
		{
			Logger.debug("Main", "STEP 2");
			
			Logger.debug("Main", "getNowDateTime() start");
			Date now_date = Calendar.getInstance().getTime();
			Logger.debug("Main", "getNowDateTime() end");
			// The video and GPS file share one yyyyMMddHHmmss stem, so a pair can be matched by
			// name.
			String nowDate = new SimpleDateFormat("yyyyMMddHHmmss").format(now_date);
			
			String videoPath = StorageConstants.rootPath + "general/" + nowDate + ".mp4";
			gpsFilePath = StorageConstants.rootPath + "gps/" + nowDate + ".txt";
			Logger.debug("Main", "initializeRecorder() start");
			// The recorder is created once on the shared camera and reused until releaseRecorder
			// clears it.
			if(recorder == null)
				recorder = new RecorderManager(camera);
			Logger.debug("Main", "initializeRecorder() Main.getConfirmVoice() = " + Main.getConfirmVoice());
			recorder.initializeRecorder(
					surfaceHolder, 
					videoPath,
					previewWidth,
					previewHeight,
					previewFrameRate, 
					Main.getConfirmVoice());
			Logger.debug("Main", "initializeRecorder() end");
			// Initialize, prepare, then start; recording is flagged only after start returns.
			recorder.prepareRecorder();
			recorder.start();
			recording = true;
			
			//write gps coordinate
			(new Thread(new GpsCoordinateWriter(this))).start();
			
			recordCount++;
			
			//add video file to LinkedList
			Logger.debug("Main", "addFileQueue() start");
			// The video is queued only after recording has started, as the newest entry, so the
			// pruning loops reach it last.
			file = new File(videoPath);
			videoFiles.addLast(file);
			Logger.debug("Main", "VIDEO new insert file = " + videoPath + ", size = " + videoFiles.size());
			Logger.debug("Main", "addFileQueue() end");
		}
		else
		{
			Logger.debug("Main", "STEP 1");
			// Message 4 goes to the activity handler before any deletion, whichever condition
			// failed.
			activity.recordHandler.sendEmptyMessage(4);
			
			//black box delete area for GPS and video data
			if(CommonUtil.getFreeStorageBytes() < 10485760L)
			{
				CommonUtil.showToast(Main.getAppContext(), getResources().getString(R.string.capacity_limit_general_txt), Toast.LENGTH_LONG);
				Logger.debug("Main", "STEP 1.1");
				// Each pass pops one GPS file and one video file from the head of the queues, so
				// the oldest go first. It keeps going until the freed bytes exceed 20% of the
				// current folder size, or the queues run out. Files already gone add nothing.
				while(currentSizeTwentyPercentGeneral >= delSize && !gpsFiles.isEmpty() && !videoFiles.isEmpty())
				{
					file = (File) gpsFiles.removeFirst();//gps
					if(file.exists())
					{
						Logger.debug("Main", "GPS delete file name = " + file.getName());
						delSize += file.length();
						file.delete();
					}
					
					file = (File) videoFiles.removeFirst();//video
					if(file.exists())
					{
						Logger.debug("Main", "REC delete file name = " + file.getName());
						delSize += file.length();
						file.delete();
					}
				}
			}			
			else if(blackBoxSize > acceptCapacity)
			{
				CommonUtil.showToast(Main.getAppContext(), getResources().getString(R.string.capacity_limit_general_txt), Toast.LENGTH_LONG);
				Logger.debug("Main", "STEP 1.3");
				// Same pass, but the target is 20% of the cap. E.g. a 1,000,000,000-byte cap
				// deletes until more than 200,000,000 bytes are freed or the queues run out.
				while(sizeTwentyPercentGeneral >= delSize && !gpsFiles.isEmpty() && !videoFiles.isEmpty())
				{
					file = (File) gpsFiles.removeFirst();//gps
					if(file.exists())
					{
						Logger.debug("Main", "GPS delete file name = " + file.getName());
						delSize += file.length();
						file.delete();
					}
					
					file = (File) videoFiles.removeFirst();//video
					if(file.exists())
					{
						Logger.debug("Main", "REC delete file name = " + file.getName());
						delSize += file.length();
						file.delete();
					}
				}
			}
			// Restarts only when space was freed; with nothing left to delete a restart would come
			// straight back here.
			if(delSize > 0)
				activity.recordHandler.sendEmptyMessage(0);
		}
		Logger.debug("Main", "start() end");
		// running is set on both branches, including when only pruning happened, and the method
		// returns true in every case.
		running = true;
		return true;
	}

	public final boolean stopRecording()
	{
		Logger.debug("Main", "stop() start");
		
		// running is cleared only after the release, so releaseRecorder still sees it set and
		// stops the recorder before resetting it.
		recording = false;
		releaseRecorder();
		
		Logger.debug("Main", "stop() end");
		running = false;
		return false;
	}

	public final void stopCamera()
	{
		Logger.debug("Main", "stopCamera() start");
		
		previewEnabled = false;
		if(camera != null)
		{
			// The preview is stopped before the camera is released, and the field is nulled so a
			// later call skips this block.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewEnabled = true;
		
		Logger.debug("Main", "stopCamera() end");
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
	{
		Logger.debug("Main", "surfaceChanged() start");
		int cameraWidth = 0;
		int cameraHeight = 0;
		// Runs only while Main.isActivityRunning is set and clears it at the end of the full path,
		// so later size changes leave the camera alone; the fixed 640x480 at 15 fps ignores the
		// width and height passed in.
		if(Main.isActivityRunning)
		{
			Camera.Parameters params = camera.getParameters();
			Logger.debug("Main", "surfaceChanged  width = " + width + ", height = " + height);

			cameraWidth = 640;
			cameraHeight = 480;
			previewWidth = cameraWidth;
			previewHeight = cameraHeight;
			previewFrameRate = 15;

			params.setPreviewSize(cameraWidth, cameraHeight);
			Logger.debug("Main", "surfaceChanged params.mPreviewWidth = " + previewWidth + ", params.mPreviewHeight = " + previewHeight);
			// When the surface is not in its creation phase, only the display is reattached, and
			// the method returns without applying the size, starting the preview or clearing the
			// flag.
			if(!surfaceHolder.isCreating())
			{
				try
				{
					Logger.debug("Main", "surfaceChanged mHolder.isCreating()");
					camera.setPreviewDisplay(surfaceHolder);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				return;
			}
			camera.setParameters(params);
			camera.startPreview();
			// In the Camera API, unlock lets a MediaRecorder or another process use this camera;
			// it comes after the parameters are set and the preview has started.
			camera.unlock();
			Main.isActivityRunning = false;
		}
		Logger.debug("Main", "surfaceChanged() end");
	}

	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		Logger.debug("Main", "surfaceCreated() start");
		// The camera is opened only once the surface exists, because openCamera attaches it to
		// this holder; the field is null if that attach fails.
		camera = openCamera();
		Logger.debug("Main", "surfaceCreated() end");
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		Logger.debug("Main", "surfaceDestroyed() start");
		// The recorder that uses the camera is stopped before the camera is released.
		if(recorder != null)
		{
			// Message 1 is sent to the activity handler before the recorder is released.
			activity.recordHandler.sendEmptyMessage(1);
			releaseRecorder();
		}
		stopCamera();
		Logger.debug("Main", "surfaceDestroyed() end");
	}
}
