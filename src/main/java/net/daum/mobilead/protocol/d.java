package net.daum.mobilead.protocol;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import net.daum.mobilead.MobileAdView;

public final class d {

	/**
	 * Time of the last ad request in milliseconds, 0 before the first one
	 */
	long a_3 = 0;

	/**
	 * listener for advertising events
	 */
	h b = null;

	/**
	 * advertisement view being refreshed
	 */
	MobileAdView c = null;

	g d = g.READY;

	/**
	 * background thread updating the ad
	 */
	private Thread f = null;

	/**
	 * handler for updating ads
	 */
	Handler e = null;

	public d(final MobileAdView adview, final h listener) {
		super();
		// Created here but started only by the first b(). A Thread cannot be restarted, so after
		// c() a new d is needed.
		this.f = new Thread(new p(this), "MobileAdUpdater");
		this.c = adview;
		this.b = listener;
		this.e = new o(this);
	}

	/**
	 * Requests a new ad and posts the result to the handler: what 1 with the
	 * ad, what 0 with the exception.
	 */
	static void fetchAd(final d refresher, final Handler handler, final MobileAdView view) {
		new i();
		try {
			final String url = n.a("protocol") + n.a("host") + n.a("path");
			final HashMap params = net.daum.mobilead.a.a(view);
			final long now = System.currentTimeMillis();
			// The first request sends ft=y; later ones send rt, the seconds since the previous
			// request. For example, 1,000,000 ms then 1,065,500 ms gives rt 65.
			if (refresher.a_3 == 0) {
				// first request
				params.put("ft", "y");
			} else {
				// seconds since the previous request
				params.put("rt", (int) (now - refresher.a_3) / 1000);
			}
			// Updated before the request, so a failed request still counts as the previous one.
			refresher.a_3 = now;
			final l ad = i.a(url, params, view.c());
			System.currentTimeMillis();
			handler.sendMessage(handler.obtainMessage(1, ad));
		} catch (final e ex) {
			// A no-ad result is not logged but is still posted as what 0.
			if (q.AD_DOWNLOAD_ERROR_NOAD != ex.a()) {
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
	public final void a() {
		if (g.LIVE == this.d) {
			d = g.PAUSE;
		}
	}

	/**
	 * READY starts the thread, PAUSE resumes, LIVE does nothing and DEAD throws.
	 */
	public final void b() {

		if (g.READY == this.d) {
			if (g.READY == this.d) {
				d = g.LIVE;
				this.f.start();
			} else {
				throw new IllegalStateException(
						"Ad Refresh state is not READY.");
			}
		} else if (g.PAUSE == this.d) {
			if (g.PAUSE == this.d) {
				d = g.LIVE;
			} else {
				throw new IllegalStateException(
						"Ad Refresh state is not PAUSE.");
			}
		} else if (g.DEAD == this.d) {
			throw new IllegalStateException("Ad Refresh state is already dead.");
		}

	}

	/**
	 * Terminal: interrupts the thread and drops the listener and view, so a later b() throws.
	 */
	public final void c() {
		d = g.DEAD;
		if (null != this.f && this.f.isAlive()) {
			this.f.interrupt();
		}
		this.b = null;
		this.c = null;
	}
}
