package net.daum.mobilead.protocol;

/**
 * Listener of an ad refresher.
 */
public interface AdRefreshListener {

	/**
	 * Called on the thread that created the refresher with each downloaded
	 * advertisement.
	 * 
	 * @param ad
	 *            the advertisement, never null
	 */
	void onAdReceived(Ad ad);
}
