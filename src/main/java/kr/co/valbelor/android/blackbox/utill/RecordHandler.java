/*
 * Drives Main's recording through message codes on the handler's thread. Code 0 starts recording
 * and schedules code 2. Code 2 saves and reschedules itself after Main.getUpdateInterval(), which
 * forms a periodic save loop. Codes 1 and 4 cancel that loop before stopping or clearing the
 * recorder, and code 7 finishes the activity. Other codes are ignored.
 */
package kr.co.valbelor.android.blackbox.utill;

import android.os.Handler;
import android.os.Message;

import kr.co.valbelor.android.blackbox.lite.activity.Main;
import kr.co.valbelor.android.blackbox.lite.log.Logger;

public final class RecordHandler extends Handler {
	
	private Main activity;
	
	public RecordHandler(Main parent) {
		super();
		this.activity = parent;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				Logger.debug("BlackBoxRecordHandler", "CAMERA_RECORDING_START");
                activity.startRecord();
				sendEmptyMessageDelayed(2, Main.getUpdateInterval());
				break;
			case 2:
				Logger.debug("BlackBoxRecordHandler", "CAMERA_RECORDING_SAVE");
                activity.saveRecord();
				sendEmptyMessageDelayed(2, Main.getUpdateInterval());
				break;
			case 1:
				Logger.debug("BlackBoxRecordHandler", "CAMERA_RECORDING_STOP");
				// Removing the pending save first keeps the loop from saving after recording has
				// stopped.
				if (this.hasMessages(2)) {
					removeMessages(2);
				}
                activity.stopRecord();
				break;
			case 7:
				// close the app
				this.activity.finish();
				break;
			case 4:
				Logger.debug("BlackBoxRecordHandler", "FILE_DELETE_WAIT");
				if (this.hasMessages(2)) {
					removeMessages(2);
				}
				activity.stopAndClearRecorder();
				break;
		}
	}

}
