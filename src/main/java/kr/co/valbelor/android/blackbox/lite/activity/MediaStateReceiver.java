/*
 * Broadcast receiver that keeps Main.sdCardMounted in step with media mount and unmount intents.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.valbelor.android.blackbox.lite.log.Logger;

final class MediaStateReceiver extends BroadcastReceiver {
	
	private Main main;
	
	MediaStateReceiver (Main main) {
		this.main = main;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		Logger.debug("Main", "Broadcast Receiver onReceive");

		String action = intent.getAction();

		// equals is called on the action itself, so the action must be non-null. Any action other
		// than the two below leaves the flag unchanged.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
           main.sdCardMounted = true;
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
        	main.sdCardMounted = false;
        }
	}
}
