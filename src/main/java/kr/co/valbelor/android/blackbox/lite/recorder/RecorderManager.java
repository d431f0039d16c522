package kr.co.valbelor.android.blackbox.lite.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

/**
 * The Class RecorderManager.
 */
public final class RecorderManager {
	
	/** The recorder. */
	private MediaRecorder recorder = null;

	/** The max position x. */
	private int maxPositionX = -1;

	/** The max position y. */
	private int maxPositionY = -1;
	
	/** The camera. */
	private Camera camera;
	
	/**
	 * path, holder and voiceCheck are kept so prepareRecorder can rebuild the recorder after a
	 * reset.
	 */
	private String path;
	
	private int frameRate;
	
	private int voiceCheck;
	
	private SurfaceHolder holder;
	/**
	 * Instantiates a new recorder manager.
	 *
	 * @param camera the camera
	 */
	public RecorderManager(Camera camera) {
		// After release this field is null, so any later call on this manager throws
		// NullPointerException.
		recorder = new MediaRecorder();
		// A null camera is accepted; the recorder is then not bound to any camera.
		if(camera!=null) {
			recorder.setCamera(camera);
			this.camera = camera;
		}
	}
	
	/**
	 * Initialize recorder.
	 *
	 * @param holder the holder
	 * @param path the path
	 * @param previewWidth the preview width
	 * @param previewHeight the preview height
	 * @param fps the fps
	 * @param param the param
	 */
	public final void initializeRecorder(SurfaceHolder holder, String path,
			int previewWidth, int previewHeight, int fps, int param) {

		Logger.debug("RecorderManager", "initializeRecorder() start");
		this.voiceCheck = param;
		this.path = path;
		this.holder = holder;
		
		
		// Zero arguments fall back to 320x240 at 16 fps.
		if (previewWidth == 0) {
			previewWidth = 320;
		}
		if (previewHeight == 0) {
			previewHeight = 240;
		}
		if (fps == 0) {
			fps = 16;
		}
		
		Logger.debug("RecorderManager", "initializeRecorder() =======> previewWidth : "
				+ previewWidth + ", previewHeight : " + previewHeight); 

		// Attached again on every call, since a reset recorder no longer holds the camera.
		if (camera != null) {
			recorder.setCamera(camera);
		}

		// Size comes from the arguments only on first use; later calls keep it, including a size
		// chosen by prepareRecorder.
		if (maxPositionX == -1) {
			maxPositionX = previewWidth;
		}

		if (maxPositionY == -1) {
			maxPositionY = previewHeight;
		}

		this.frameRate = fps;

		setRecorderAttr(path, holder, param);
		
		
		Logger.debug("RecorderManager", "initializeRecorder() end");
	}
	
	/**
	 * Sets the recorder attr.
	 *
	 * @param path the path
	 * @param holder the holder
	 * @param param the param
	 */
	private void setRecorderAttr(String path,
			SurfaceHolder holder, int param) {

	    Logger.debug("RecorderManager", "setRecorderAttr() voice check start");
		// param 1 also records microphone audio as AMR_NB; any other value records video only.
		if(param==1){
			Logger.debug("RecorderManager", "setRecorderAttr() voice check SAVE VOICE");
			// MediaRecorder needs this order: sources, output format, size and encoders, then
			// output file and preview surface.
			recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoSize(maxPositionX, maxPositionY); 
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.setPreviewDisplay(holder.getSurface());
			
		}else{
			Logger.debug("RecorderManager", "setRecorderAttr() voice check NOT SAVE VOICE");
			recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoSize(maxPositionX, maxPositionY); 
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setOutputFile(path);
			recorder.setPreviewDisplay(holder.getSurface());
		}
	    Logger.debug("RecorderManager", "setRecorderAttr() voice check end");
	
	}
	
	/**
	 * prepare recorder, retrying with a smaller preview size while prepare fails.
	 *
	 * @throws IllegalStateException when the recorder cannot be prepared
	 */	
	public final void prepareRecorder() {
		Logger.debug("RecorderManager", "setCamera() start");
		// An IOException picks a smaller preview size and tries again; an IllegalStateException, or
		// an IOException without a camera or a smaller size to try, is thrown to the caller.
		while (true) {
		    try {
		      recorder.prepare();
		    } catch (IllegalStateException exception) {
		      Logger.error("RecorderManager", "IllegalStateException....");
		      throw exception;
		    } catch (IOException exception) {
		      if (camera == null) {
		    	  throw new IllegalStateException("prepare failed without a camera", exception);
		      }
		      // reset returns the recorder to idle, so camera and all attributes must be set again
		      // below.
		      recorder.reset();
		      
		      Camera.Parameters params = camera.getParameters();
		      List<Camera.Size> arSize = params.getSupportedPreviewSizes();
		      Camera.Size s = params.getPreviewSize();
		      final int failedHeight = s.height;
		      
		      Logger.error("RecorderManager", "IOException :: prepare failed(width:" + s.width + "....height:" + s.height + ")....refounding another size...");
		      
		      // Picks the listed size nearest below the failed height, in any list order. From
		      // height 480 with 240 and 360 listed, 360 is kept.
		      int differ = 10000;
		      for(Camera.Size size : arSize){
		    	  Logger.debug("RecorderManager", "arSize - s.height = "+size.height+", s.width = "+size.width);
		    	  // Only widths that are multiples of 10 are considered.
		    	  if(Math.abs(size.height - failedHeight) < differ && (size.width % 10) == 0 && failedHeight > size.height) {
		    		  Logger.debug("RecorderManager", "arSize okok - s.height = "+size.height+", s.width = "+size.width);
		    		  differ = Math.abs(size.height - failedHeight);
		    		  s = size;
		    	  }
		      }
		      // Nothing smaller to try: retrying the same size would fail forever.
		      if (s.height == failedHeight) {
		    	  throw new IllegalStateException("prepare failed at the smallest preview size", exception);
		      }
		      maxPositionX = s.width;
		      maxPositionY = s.height;
		      
		      Logger.debug("RecorderManager", "surfaceChanged params.mPreviewWidth = "+maxPositionX+", params.mPreviewHeight = "+maxPositionY);

		      // Camera preview and recorded video use the same size before the attributes are
		      // reapplied.
		      params.setPreviewSize(maxPositionX, maxPositionY);
		      camera.setParameters(params);
		      recorder.setCamera(camera);
		      setRecorderAttr(path, holder, voiceCheck);

		      Logger.debug("RecorderManager", "refound size....width = " + s.width + " ::: height = " + s.height);
		      continue;
		    } 
		    Logger.debug("RecorderManager", "setCamera() end");
		    return;
		}
	}

	/**
	 * Start.
	 */
	public final void start() {
		Logger.debug("RecorderManager", "start() start");
		// Valid only after prepareRecorder has completed.
		recorder.start();
		Logger.debug("RecorderManager", "start() end");
	}

	/**
	 * Stop.
	 */
	public final void stop() {
		Logger.debug("RecorderManager", "stop() start");
		// MediaRecorder.stop throws a RuntimeException if no valid data was recorded since start.
		recorder.stop();
		Logger.debug("RecorderManager", "stop() end");
	}

	/**
	 * Reset.
	 */
	public final void reset() {
		Logger.debug("RecorderManager", "reset() start");
		recorder.reset();
		Logger.debug("RecorderManager", "reset() end");
	}

	/**
	 * Release.
	 */
	public final void release() {
		Logger.debug("RecorderManager", "release() start");
		recorder.release();
		// Nulling the field makes this manager unusable after release.
		recorder = null;
		Logger.debug("RecorderManager", "release() end");
	}
}
