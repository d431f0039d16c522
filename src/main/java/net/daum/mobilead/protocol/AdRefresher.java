package net.daum.mobilead.protocol;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import net.daum.mobilead.AdSettings;
import net.daum.mobilead.MobileAdView;

public final class AdRefresher {

	/**
	 * Time of the last ad request in milliseconds, 0 before the first one
	 */
	long lastRequestTime = 0;

	/**
	 * listener for advertising events
	 */
	AdRefreshListener listener = null;

	/**
	 * advertisement view being refreshed
	 */
	MobileAdView adView = null;

	RefreshState state = RefreshState.READY;

	/**
	 * background thread updating the ad
	 */
	private Thread thread = null;

	/**
	 * handler for updating ads
	 */
	Handler handler = null;

	public AdRefresher(final MobileAdView adview, final AdRefreshListener listener) {
		super();
		// Created here but started only by the first start(). A Thread cannot be restarted, so after
		// stop() a new AdRefresher is needed.
		this.thread = new Thread(new AdUpdateLoop(this), "MobileAdUpdater");
		this.adView = adview;
		this.listener = listener;
		this.handler = new AdResultHandler(this);
	}

	/**
	 * Requests a new ad and posts the result to the handler: what 1 with the
	 * ad, what 0 with the exception.
	 */
	static void fetchAd(final AdRefresher refresher, final Handler handler, final MobileAdView view) {
		try {
			final String url = AdServerSettings.get("protocol") + AdServerSettings.get("host") + AdServerSettings.get("path");
			final HashMap params = AdSettings.requestParams(view);
			final long now = System.currentTimeMillis();
			// The first request sends ft=y; later ones send rt, the seconds since the previous
			// request. For example, 1,000,000 ms then 1,065,500 ms gives rt 65.
			if (refresher.lastRequestTime == 0) {
				// first request
				params.put("ft", "y");
			} else {
				// seconds since the previous request
				params.put("rt", (int) (now - refresher.lastRequestTime) / 1000);
			}
			// Updated before the request, so a failed request still counts as the previous one.
			refresher.lastRequestTime = now;
			final Ad ad = AdRequest.requestAd(url, params, view.getUserAgent());
			handler.sendMessage(handler.obtainMessage(1, ad));
		} catch (final AdException ex) {
			// A no-ad result is not logged but is still posted as what 0.
			if (AdErrorCode.AD_DOWNLOAD_ERROR_NOAD != ex.getErrorCode()) {
				Log.e("AdRefreshTask", "SDKexception", ex);
			}
			handler.sendMessage(handler.obtainMessage(0, ex));
		} catch (final Throwable ex) {
			Log.e("AdRefreshTask", "exception", ex);
			handler.sendMessage(handler.obtainMessage(0, ex));
		}
	}

	/**
	 * Pauses only from LIVE; in any other state this does nothing.
	 */
	public final void pause() {
		if (RefreshState.LIVE == this.state) {
			state = RefreshState.PAUSE;
		}
	}

	/**
	 * READY starts the thread, PAUSE resumes, LIVE does nothing and DEAD throws.
	 */
	public final void start() {

		if (RefreshState.READY == this.state) {
			if (RefreshState.READY == this.state) {
				state = RefreshState.LIVE;
				this.thread.start();
			} else {
				throw new IllegalStateException(
						"Ad Refresh state is not READY.");
			}
		} else if (RefreshState.PAUSE == this.state) {
			if (RefreshState.PAUSE == this.state) {
				state = RefreshState.LIVE;
			} else {
				throw new IllegalStateException(
						"Ad Refresh state is not PAUSE.");
			}
		} else if (RefreshState.DEAD == this.state) {
			throw new IllegalStateException("Ad Refresh state is already dead.");
		}

	}

	/**
	 * Terminal: interrupts the thread and drops the listener and view, so a later start() throws.
	 */
	public final void stop() {
		state = RefreshState.DEAD;
		if (null != this.thread && this.thread.isAlive()) {
			this.thread.interrupt();
		}
		this.listener = null;
		this.adView = null;
	}
}
