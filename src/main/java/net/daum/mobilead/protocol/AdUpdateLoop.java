package net.daum.mobilead.protocol;

import net.daum.mobilead.MobileAdView;

/**
 * Loop of the updater thread: requests an advertisement while the refresher
 * is LIVE, then waits; ends when the refresher is DEAD or the thread is
 * interrupted.
 */
final class AdUpdateLoop implements Runnable {

	/**
	 * time between two requests in milliseconds
	 */
	static final long REFRESH_INTERVAL = 60000L;

	/**
	 * the refresher
	 */
	private final AdRefresher refresher;

	/**
	 * @param refresher
	 *            the refresher this loop works for
	 */
	AdUpdateLoop(final AdRefresher refresher) {
		super();
		this.refresher = refresher;
	}

	@Override
	public final void run() {
		while (RefreshState.DEAD != this.refresher.state && !Thread.currentThread().isInterrupted()) {
			if (RefreshState.LIVE == this.refresher.state) {
				final MobileAdView view = this.refresher.adView;
				if (view != null) {
					AdRefresher.fetchAd(this.refresher, this.refresher.handler, view);
				}
			}
			try {
				Thread.sleep(REFRESH_INTERVAL);
			} catch (final InterruptedException ex) {
				return;
			}
		}
	}
}
