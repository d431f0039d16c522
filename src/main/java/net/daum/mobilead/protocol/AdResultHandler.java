package net.daum.mobilead.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Hands the results of the updater thread to the refresher's listener, on the
 * thread that created the refresher.
 */
final class AdResultHandler extends Handler {

	/**
	 * the refresher
	 */
	private final AdRefresher refresher;

	/**
	 * @param refresher
	 *            refresher whose listener gets the advertisements; the
	 *            handler runs on the looper of the calling thread (the main
	 *            looper if it has none)
	 */
	AdResultHandler(final AdRefresher refresher) {
		super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
		this.refresher = refresher;
	}

	/**
	 * what 1: msg.obj is an advertisement, given to the listener unless the
	 * refresher has none (after stop()). what 0: msg.obj is the failure, logged.
	 */
	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 1) {
			final AdRefreshListener listener = this.refresher.listener;
			if (listener != null && msg.obj instanceof Ad) {
				listener.onAdReceived((Ad) msg.obj);
			}
		} else if (msg.what == 0) {
			if (msg.obj instanceof Throwable) {
				Log.w("AdRefreshTask", "no advertisement: " + msg.obj);
			} else {
				Log.w("AdRefreshTask", "no advertisement");
			}
		}
	}
}
