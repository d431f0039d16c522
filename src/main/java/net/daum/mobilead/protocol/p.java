package net.daum.mobilead.protocol;

import net.daum.mobilead.MobileAdView;

/**
 * Loop of the updater thread: requests an advertisement while the refresher
 * is LIVE, then waits; ends when the refresher is DEAD or the thread is
 * interrupted.
 */
final class p implements Runnable {

	/**
	 * time between two requests in milliseconds
	 */
	static final long a = 60000L;

	/**
	 * the refresher
	 */
	private final d b;

	/**
	 * @param refresher
	 *            the refresher this loop works for
	 */
	p(final d refresher) {
		super();
		this.b = refresher;
	}

	@Override
	public final void run() {
		while (g.DEAD != this.b.d && !Thread.currentThread().isInterrupted()) {
			if (g.LIVE == this.b.d) {
				final MobileAdView view = this.b.c;
				if (view != null) {
					d.fetchAd(this.b, this.b.e, view);
				}
			}
			try {
				Thread.sleep(a);
			} catch (final InterruptedException ex) {
				return;
			}
		}
	}
}
