package net.daum.mobilead.protocol;

/**
 * State of an ad refresher.
 */
public enum RefreshState {
	/**
	 * created, the updater thread is not started yet
	 */
	READY,
	/**
	 * the updater thread requests ads
	 */
	LIVE,
	/**
	 * the updater thread runs but requests no ads
	 */
	PAUSE,
	/**
	 * stopped for good
	 */
	DEAD
}
